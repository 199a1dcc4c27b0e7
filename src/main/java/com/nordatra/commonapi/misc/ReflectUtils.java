package com.nordatra.commonapi.misc;

public class ReflectUtils {
	/**
	 * @brief   获取一个类的简单名称，不包括包路径
	 * @param   className: 类的完整名称
	 * @return  类的简单名称
	 * @note    类的完整名称如：A.B.C.D.ReflectUtils
	 * @attent  如：返回的类的简单名称如：ReflectUtils
	 */
	public static String getSimpleClassName(String className) {
		// A name without a dot is returned unchanged.
		int lastDotPos = className.lastIndexOf(".");
		if (lastDotPos >= 0)
			className = className.substring(lastDotPos + 1);
		return className;
	}
}
