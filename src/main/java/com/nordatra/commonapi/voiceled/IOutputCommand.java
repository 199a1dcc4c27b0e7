package com.nordatra.commonapi.voiceled;

/**
 * 输出的命令接口
 *
 */
public interface IOutputCommand {

	/**
	 * 子任务的状态
	 *
	 */
	public static interface SubTaskStatus {
		/**无效的状态*/
		public static int INVALID = 0;
		/**等待被执行的状态*/
		public static int PENDING = 1;
		/**正在被执行的状态*/
		public static int PLAYING = 2;
		/**被取消的状态*/
		public static int CANCELLED = 3;
		/**已经执行了的状态*/
		public static int COMPLETED = 4;
	}
	
	/**EVENT 类型的任务*/
	public final static int DATA_FLAG_MASK_EVENT_LED = 1 << 0;
	/**STATE 类型任务*/
	public final static int DATA_FLAG_MASK_STATE_LED = 1 << 1;
	/**文字类型的任务*/
	public final static int DATA_FLAG_MASK_TTS = 1 << 2;
	/**网络资源类型的任务*/
	public final static int DATA_FLAG_MASK_URL_MEDIA= 1 << 3;
	
	/**
	 * Marks a subtask that plays a local media resource by key.
	 */
	public final static int DATA_FLAG_MASK_RESOURCE_ID = 1 << 4;

	/**
	 * 单个命令的类型.<br>
	 * 有两种类型：EVENT 和 STATE
	 *
	 */
	public static interface Type {
		/** 瞬间型(不会被循环显示) */
		public static final int EVENT = 0;
		/** 状态型(可以循环显示) */
		public static final int STATE = 1;
	}

	/** 每条命令的唯一ID */
	public static final String ID = "id";
	/** 权重值,数字越大越靠前执行 */
	public static final String INT_PRIORITY = "priority";
	/** EVENT 类型的命令的长亮时间(单位是毫秒) */
	public static final String INT_EVENT_LED_LENGTH = "led_length";
	/** 命令的类型 */
	public static final String INT_TYPE = "type";
	/** 命令的音频焦点 */
	public static final String INT_AUDIO_FOCUS_TYPE = "audio_focus_type";
	/** 该命令的有效开始时间 */
	public static final String LONG_START_TIME = "start_time";
	/** 该命令的有效结束时间 */
	public static final String LONG_EXPIRE_TIME = "expire_time";
	/** 发给ledservice的灯事件 */
	public static final String STRING_EVENT_LED_ACTION = "led_action";
	/** 状态灯 */
	public static final String STRING_STATE_LED_ACTION = "state_led_action";
	/** 文字 */
	public static final String STRING_TTS_TEXT = "tts_text";
	/** 远程media的url */
	public static final String STRING_MEDIA_URL = "media_url";
	/** 本地维护的资源key */
	public static final String STRING_MEDIA_RESOURCE_KEY = "media_resource_key";
	/** 执行时关联的额外信息key */
	public static final String EXECUTE_EXTRA_KEY_SAVED_INFO = "saved_info";
	/** 执行时关联的额外信息key */
	public static final String EXECUTION_EXTRA_KEY_SENT_EVENTS = "sent_events";
	/** 执行是关联的关联的额外信息key */
	public static final String EXECUTE_EXTRA_KEY_MAP_EVENT_ACTIONS = "event_actions";
	
	/**
	 * 返回执行时所需的额外信息
	 * @param key 执行时关联的信息key
	 * @return
	 */
	public Object getExecutionData(String key);
	
	/**
	 * 保存command执行所需的额外信息
	 * @param key 执行时关联的信息key
	 * @param o
	 */
	public void putExecutionData(String key, Object o);
	
	/**
	 * 判断Command是否已经发出某个事件
	 * @param what 事件类型
	 * @return 是否已发出
	 */
	public boolean hasNotifyCmdSent(int what);
	
	/**
	 * 设置已经发出的Command事件类型
	 * @param what
	 */
	public void setNotifyCmdSent(int what);
	
	/**
	 * Bit set of DATA_FLAG_MASK_* values naming the subtasks this command carries.
	 */
	public int getDataFlag();
	
	/**
	 * 
	 * @return command当前所有未完成的subtask
	 */
	public int getPendingFlag();
	
	/**
	 * Bit set of DATA_FLAG_MASK_* subtasks now playing; a bit lives in at most one of the four
	 * status sets.
	 */
	public int getPlayingFlag();
	
	/**
	 * Bit set of DATA_FLAG_MASK_* subtasks that were cancelled.
	 */
	public int getCancelledFlag();
	
	/**
	 * Bit set of DATA_FLAG_MASK_* subtasks that have finished.
	 */
	public int getCompletedFlag();
	
	/**
	 * 获得subtask的status
	 * @param flag
	 * @return
	 */
	public int getSubTaskStatus(int flag);
	
	/**
	 * 设置subtask的状态
	 * @param flag
	 * @param status
	 */
	public void setSubTaskStatus(int flag, int status);

	/**
	 * 动作型灯事件
	 * @return
	 */
	public String getEventLEDAction();

	/**
	 * 动作型灯事件长度
	 * @return
	 */
	public int getEventLEDLength();

	/**
	 * 命令的失效时间,如果超过该时间.可以有非紧急指令忽略性播报
	 * @return
	 */
	public long getExpireTimeMillis();

	/**
	 * 设置命令的超时时间
	 * @param time
	 */
	public void setExpireTimeMillis(long time);

	/**
	 * 命令的ID
	 * @return
	 */
	public Object getId();

	/**
	 * 本地媒体文件的key
	 * @return
	 */
	public String getMediaResourceKey();


	/**
	 * 网络媒体文件路径
	 * @return
	 */
	public String getMediaURL();

	/**
	 * 优先级
	 * @return
	 */
	public int getPriority();

	/**
	 * 命令的开始时间. 当小于system.currentTimeMillis() 时候才会被执行. 默认为0
	 * @return
	 */
	public long getStartTimeMillis();

	/**
	 * 状态型的灯事件
	 * @return
	 */
	public String getStateLEDAction();

	/**
	 * tts 文字
	 * @return
	 */
	public String getTTSText();

	/**
	 * 命令的类型
	 * @return
	 */
	public int getType();

	/**
	 * 是否包含动作型灯事件
	 * @return
	 */
	public boolean hasEventLED();

	/**
	 * 是否包含本地资源key
	 * @return
	 */
	public boolean hasMediaResourceKey();

	/**
	 * Whether the command carries a remote media URL.
	 */
	public boolean hasMediaURL();

	/**
	 * 命令是否包含状态灯事件
	 * @return
	 */
	public boolean hasStateLED();
	
	/**
	 * 是否包含TTS
	 * @return
	 */
	public boolean hasTTS();
	
	/**
	 * 获得音频焦点type
	 * @return
	 */
	public int getAudioFocusType();
	
	/**
	 * 修改TTS文字
	 * @param text
	 */
	public void modifyTTSText(String text);
	
	/**
	 * 修改状态灯
	 * @param newAction
	 */
	public void modifyStateLEDAction(String newAction);
}
