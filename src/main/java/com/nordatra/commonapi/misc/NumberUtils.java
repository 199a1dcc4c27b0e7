package com.nordatra.commonapi.misc;

public class NumberUtils {
	/**
	 * @brief   将若干个字节（低位在前）拼接成一个整形
	 * @param   bytes: 待处理的数据
	 * @param   start: 待处理的起始位置
	 * @param   length: 需要处理的数据长度
	 * @return  返回一个整形数字，参数不合法时返回null
	 */
	public static Integer bytes2Int(final byte[] bytes, final int start, final int length) {
		Integer value = null;
		// Null bytes or an out-of-range end returns null. Low byte first: {0x34, 0x12}, start 0,
		// length 2 gives 0x1234 = 4660.
		if (bytes != null && start < bytes.length && start + length <= bytes.length) {
			value = 0;
			for (int i = 0; i < length; i++) {
				value += (bytes[start + i] & 0xff) << (8 * i);
			}
		}
		return value;
	}
	
	/**
	 * @brief   将一个整形拆分成4个字节
	 * @param   value: 将要被拆分的整形数字
	 * @return  拆分成4个字节组成的字节数组
	 */
	public static byte[] int2Bytes(int value) {
		// Low byte first: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}, the inverse of bytes2Int with
		// length 4.
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = (byte) (value & 0xff);
			value >>= 8;
		}
		return bytes;
	}
	
	/**
	 * @brief   将字符串转通过函数Integer.parseInt换成为整形数据
	 * @param   numStr: 准备转换成整形数据的字符串
	 * @param   defaultValue: 默认的整形数据
	 * @return  转换成功之后返回的整形数据
	 */
	public static int getIntValue(String numStr, int defaultValue) {
		// A null or unparsable string returns defaultValue.
		if (numStr != null) {
			try {
				defaultValue = Integer.parseInt(numStr);
			} catch (Exception ignored) {
			}
		}
		return defaultValue;
	}
}
