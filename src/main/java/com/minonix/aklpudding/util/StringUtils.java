/*
 * Small string and byte helpers. They cut text between markers, pad strings, find a terminator
 * byte, build an address template from a packed int, normalise colon-separated MAC text, pull one
 * field out of raw JSON with a regex, and validate input. Every method is static and keeps no
 * state.
 */
package com.minonix.aklpudding.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils
{
    /**
     * Byte values for NUL and line feed, meant to be passed as ch to strlen.
     */
    public static final byte ZERO_CHAR = 0;
    public static final byte ENTER_CHAR = 10;

    /**
     * Returns the text between the first startStr and the last endStr. For example, source
     * "a[b]c]" with "[" and "]" gives start 1+1=2 and end 5, so the result is "b]c". A null or
     * empty marker means the start or end of the string.
     */
    public static String subString(String source, String startStr, String endStr)
    {
        int length = source.length();
        String destination = null;
        int start = 0;
        int end = length;
        if (null != startStr && !startStr.equals(""))
        {
            start = source.indexOf(startStr);
            // If the start marker is absent, the whole source is returned unchanged.
            if (start < 0) return source;
            start += startStr.length();
        }
        if (null != endStr && !endStr.equals(""))
        {
            end = source.lastIndexOf(endStr);
            // An absent end marker (-1), or one found before the start position, also returns the
            // whole source.
            if (end < start) return source;
        }
        destination = source.substring(start, end);
        return destination;
    }

    public static String paddingString(String sSource, String paddingStr, int count)
    {
        StringBuilder sbTemp = new StringBuilder(sSource);
        for (int iIndex = 0; iIndex < count; iIndex++)
        {
            sbTemp.append(paddingStr);
        }
        return sbTemp.toString();
    }

    /**
     * Returns the index of the first byte equal to ch, the array length if none matches, or -1 for
     * null. For example, {65,66,0,67} with ZERO_CHAR gives 2.
     */
    public static int strlen(byte[] bytes, byte ch)
    {
        if (null == bytes) return -1;
        int index = 0;
        for (byte b : bytes)
        {
            if (b == ch) return index;
            index++;
        }
        return index;
    }

    /**
     * Takes the low byte first. For example, 0x0101A8C0 gives "192.168.1.%s". The last octet is
     * left as a %s placeholder for String.format.
     */
    public static String intToIp(int ipInt)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append("%s");
        return sb.toString();
    }

    /**
     * Pads each part to two characters and lowercases the result. For example, "A:b::0C" gives
     * "0a:0b:00:0c". split drops trailing empty parts, so "a:b:" yields only two octets.
     */
    public static String fillMac(String macStr)
    {
        String result = null;
        if (TextUtils.isEmpty(macStr)) return result;
        String[] mac = macStr.split(":");

        StringBuffer macBuf = new StringBuffer();
        for (int i = 0; i < mac.length; i++)
        {
            String octet = null;
            if (TextUtils.isEmpty(mac[i])) octet = "00";
            else if (mac[i].length() < 2) octet = "0" + mac[i];
            else octet = mac[i];
            if (TextUtils.isEmpty(macBuf)) macBuf.append(octet);
            else macBuf.append(":").append(octet);
        }
        result = macBuf.toString().toLowerCase();
        return result;
    }

    /**
     * Keeps the last "mainctl" match. Only uppercase hex values match the pattern; anything else
     * returns null.
     */
    public static String fromJsonGetMacId(String jsonStr)
    {
        try
        {
            String macId;
            if ((!TextUtils.isEmpty(jsonStr)) && (jsonStr.contains("mainctl")))
            {
                Pattern pattern = Pattern.compile("\"mainctl\":\"([A-F0-9]+)\"");
                Matcher matcher = pattern.matcher(jsonStr);
                String match = "";
                while (matcher.find())
                {
                    match = matcher.group();
                }
                if (!TextUtils.isEmpty(match) && match.contains(":"))
                {
                    String[] parts = match.split(":");
                    // Splitting "\"mainctl\":\"AB12\"" on ":" leaves the quoted value in parts[1],
                    // and removing the quotes gives AB12.
                    macId = parts[1].replaceAll("\"", "");
                    return macId;
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    private static String invalidCharRegex = "[`~@#$%^&*()+=|{}':;',\\[\\].<>/~@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3001\\\u201c\u201d\u300a\u300b\uff1c\uff1e\ufe5d\ufe5e\u300c\u300d\u3016\u3017\u2714\u2718\u221a\u00d7\u25b3\u25bd\u25cb\u25c7\u25a1\u2606\u25b7\u25c1\u2664\u2661\u2662\u2667\u25b2\u25bc\u25cf\u25c6\u25a0\u2605\u25b6\u25c0\u2665\u2666\u2663\u263c\u263d\u2640\u263a\u25d0\u2611\u261c\u261d\u261e\u33c2\u2600\u263e\u2642\u2639\u25d1\u2612\u261a\u261f\u261b\u33d8\u25aa\u2022\u2025\u2026\u2237\u203b]";

    /**
     * Returns true when keyword contains any character from invalidCharRegex, so true means the
     * input is rejected.
     */
    public static boolean checkInput(String keyword)
    {
        Pattern p2 = Pattern.compile(invalidCharRegex);
        Matcher m2 = p2.matcher(keyword);
        if (m2.find())
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * 检测String是否是手机号
     */
    public static boolean isMobileNO(String mobiles)
    {
        if (TextUtils.isEmpty(mobiles))
        {
            return false;
        }
        // matches() requires the whole string to be a 1 followed by exactly ten more digits,
        // eleven digits in total.
        String mobileReg = "[1]\\d{10}";
        return mobiles.matches(mobileReg);
    }

    /**
     * Returns null for null or empty text; otherwise removes every double quote.
     */
    public static String wipeOffQuotation(String text)
    {
        String result = null;
        if (TextUtils.isEmpty(text)) return result;
        if (text.contains("\"")) result = text.replaceAll("\"", "");
        else result = text;
        return result;
    }

}
