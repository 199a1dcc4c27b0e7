/*
 * Independent static helpers for text slicing, padding, byte-string length and address formatting;
 * none of them keeps state.
 */
package com.nordatra.commonapi.misc;

import android.text.TextUtils;

public class StringUtils {
	
	/**
	 * @brief   检索字符串中start和 end中间的子字符串
	 * @param   str: 所要检索的字符串
	 * @param   start: 起始字符串
	 * @param   end: 结束字符串
	 * @return  子字符串
	 */
	public static String subString(String str, String start, String end) {
		int strlen = str.length();
		int strStartIndex = 0;
		int strEndIndex = strlen;
		
		if (start == null || start.equals("")) {
			strStartIndex = 0;
		}
		else {
			// Start uses the first occurrence of start and end the last occurrence of end, so
			// subString("a[b]c[d]e", "[", "]") gives "b]c[d"; a missing delimiter returns str
			// whole.
			strStartIndex = str.indexOf(start);
			if (strStartIndex < 0 ) {
				return str;
			}
			else {
				strStartIndex += start.length();
			}
		}
		
		if (end == null || end.equals("")) {
			strEndIndex = strlen;
		}
		else {
			strEndIndex = str.lastIndexOf(end);
			if (strEndIndex < 0) {
				return str;
			}
		}
		
		// If the last end lies before the text after start, substring throws
		// StringIndexOutOfBoundsException.
		String subStr = str.substring(strStartIndex, strEndIndex);
		return subStr;
	}
	
	/**
	 * @brief   对字符串进行重复的尾部填充
	 * @param   str: 被填充的字符串
	 * @param   paddingStr:  重复填充尾部的字符串
	 * @param   numOfPadding 重复尾部填充的次数
	 * @return  填充后的字符串如：paddingString("test", "0", 3) = "test000"
	 */
	public static String paddingString(String str, String paddingStr, int numOfPadding) {
		StringBuilder s = new StringBuilder(str);
		for (int i = 0; i < numOfPadding; i++)
			s.append(paddingStr);
		return s.toString();
	}
	
	public static final byte ZERO_CHAR = '\0';
	public static final byte ENTER_CHAR = '\n';
	/**
	 * @brief   计算字符数据其所占的字节数
	 * @param   str: 需要计算的字符数组
	 * @param   terminateChar: 判定字符串结束的字符，常用的是\0，或是\n
	 * @return  字节数
	 * @attent  如：字符串"tes"其字节数为3个字节
	 */
	static public int strlen(byte[] str, byte terminateChar) {
		if (str == null) {
			// Null gives -1; with no terminator in the array, its whole length is returned.
			return -1;
		}
		int len = 0;
		for (byte b : str) {
			if (b == terminateChar)
				break;
			len++;
		}
		return len;
	}
	
	// 只转换前三段，最后一段留作格式化占位符
	public static String intToIp(int i) {
		// The lowest byte comes first, so 0x0101A8C0 gives "192.168.1.%s"; the fourth part is left
		// for String.format.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + ".%s";
	}
	
	public static String fillMac(String mac){
		
		if (TextUtils.isEmpty(mac)) return null;
		
		final String separator = ":";
		// split drops trailing empty fields, so "a:b:" yields two items, while empty inner fields
		// as in "a::b" become 00.
		String[] items = mac.split(separator);
		StringBuffer sb1 = new StringBuffer();
		for(int i = 0; i < items.length; i++){
			String item ;
			if(TextUtils.isEmpty(items[i]))
				item = "00";
			else
			if(items[i].length() < 2)
				item = "0" + items[i];
			else
				item = items[i];
			if(TextUtils.isEmpty(sb1))
				sb1.append(item);
			else
				sb1.append(separator).append(item);
		}
		// For example "A:B:0C" becomes "0a:0b:0c".
		return sb1.toString().toLowerCase();
	}
}
