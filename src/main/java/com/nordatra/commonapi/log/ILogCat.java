package com.nordatra.commonapi.log;

/**
 * @brief   通用的log打印
 * %m 输出代码中指定的消息
 * %p 输出优先级，即DEBUG，INFO，WARN，ERROR，FATAL
 * %r 输出自应用程序启动到输出该log信息耗费的毫秒数
 * %c 输出所属的类目，通常就是所在类的全名
 * %t 输出产生该日志事件的线程名       
 * %n 输出一个回车换行符，Windows平台为“/r/n”，Unix平台为“/n”       
 * %d 输出日志时间点的日期或时间，默认格式为ISO8601，也可以在其后指定格式，比如：%d{yyy MMM dd HH:mm:ss,SSS}，输出类似：2002年10月18日  22：10：28，921       
 * %l 输出日志事件的发生位置，及在代码中的行数 
 * %F 输出日志事件的发生位置，及在代码中的文件名
 * 测试例子：　logger.debug(Obj, new Throwable());
 */
public interface ILogCat {
	/**
	 * @brief   打印详细信息
	 * @param   tag: 用于标示打印的信息
	 * @param   msg: 需要打印的信息 
	 */
	public void v(final String tag, final String msg);
	
	/**
	 * @brief   打印调试信息
	 * @param   tag: 用于标示打印的信息
	 * @param   msg: 需要打印的信息
	 */
	public void d(final String tag, final String msg);
	
	/**
	 * @brief   打印信息
	 * @param   tag: 用于标示打印的信息
	 * @param   msg: 需要打印的信息
	 */
	public void i(final String tag, final String msg);
	
	/**
	 * @brief   打印警告信息
	 * @param   tag: 用于标示打印的信息
	 * @param   msg: 需要打印的信息
	 */
	public void w(final String tag, final String msg);
	
	/**
	 * @brief   打印错误信息
	 * @param   tag: 用于标示打印的信息
	 * @param   msg: 需要打印的信息
	 */
	public void e(final String tag, final String msg);
}
