/*
 * Turns text into a string of digits and back. If every character maps to a code from 1 to 99, the
 * output is "0" followed by seven-digit octal groups, each holding three base-100 codes. Any other
 * text becomes "1" followed by its UTF-16 units written in a compact hex form, then repacked three
 * bits per octal digit. decode chooses the path from the leading digit and runs the same steps in
 * reverse. VoiceSender passes the output of encode to its native encoder.
 */
package com.nordatra.lib.voicecodec;

public final class CodingHelper {
    private static Boolean unicodeSwapped = null;
    public static String encode(String value){
        return encodePayload(value);
    }

    public static String decode(String value){
        return decodeText(value);
    }

    /**
     * When the "UNICODE" bytes do not start with 0xFE, callers swap each byte pair so the high
     * byte comes first. If the probe throws, it returns false without caching, so the next call
     * tries again.
     */
    private static boolean isByteSwapped(){
        if( unicodeSwapped==null ){
	        try{
	            byte[] data = "123".getBytes("UNICODE");
	            unicodeSwapped = data[0] != (byte)0xFE;
	        }catch(Exception e) {
	        	return false;
	        }
        }
        return unicodeSwapped;
    }

    private static void swapBytePairs(byte[] data){
        for(int i=0; i<data.length && i+1<data.length; i+=2){
            byte b = data[i];
            data[i] = data[i+1];
            data[i+1] = b;
        }
    }

    private static String toHexByte(byte b){
        int v = b & 255;
        String s = "";
        if( v<16 )s="0";
        return (s+Integer.toHexString(v).toUpperCase());
    }

    /**
     * Skips the two-byte order mark. Each unit below 0x80 is written as two hex digits starting
     * 0..7. Other units are gathered into runs of up to eight, written as one digit 16-n (8..F)
     * followed by four digits per unit; for example, "Aé" gives "41F00E9". Null or empty text, or
     * an exception, gives null.
     */
    private static String toUnicodeHex(String text){
        if( text==null || text.length()<=0 )return null;
        try{
        	byte[] data = text.getBytes("UNICODE");
        	if( isByteSwapped() ){
        		swapBytePairs(data);
        	}
        	StringBuffer buff = new StringBuffer();
        	StringBuffer block = null;
        	int i;
        	int block_length=0;
        	for(i=2; i<data.length&& i+1<data.length; i+=2){
        		int b1 = data[i]&255;
        		int b2 = data[i+1]&255;
        		if( b1==0 && (b2&128)==0){
        			if( block!=null ){
        				buff.append(Integer.toHexString(16-block_length).toUpperCase());
        				buff.append(block);
        				block = null;
        				block_length = 0;
        			}
        			buff.append(toHexByte(data[i+1]));
        		}else{
           			if( block==null ){
           				block = new StringBuffer();
           				block_length = 0;
           			}
        			block = block.append(toHexByte(data[i]));
        			block = block.append(toHexByte(data[i+1]));
        			++block_length;
        			// A run closes at eight units so that its count digit, 16-8=8, still has the
        			// high bit set and is not read back as an ASCII unit.
        			if( block_length==8 ){
        				buff = buff.append(Integer.toHexString(16-block_length).toUpperCase());
        				buff.append(block);
        				block = null;
        				block_length = 0;
        			}
        		}
        	}
        	if( block!=null ){
        		buff.append(Integer.toHexString(16-block_length).toUpperCase());
        		buff.append(block);
        	}
        	return buff.toString();
        }catch(Exception e){
        	return null;
        }
    }

    /**
     * A first digit of 0..7 means one ASCII unit, written as 0x00 followed by that byte. A first
     * digit d of 8..F starts a run of 16-d four-digit units. The FE FF mark tells the "UNICODE"
     * decoder the byte order. Malformed hex throws from parseInt or substring, because only the
     * final decode is caught.
     */
    private static String fromUnicodeHex(String text){
        if( text==null || text.length()<=1 )return null;
        int size = text.length();
        byte[] data = new byte[ size+2 ];
        data[0] = (byte)0xFE;
        data[1] = (byte)0xFF;
        int i = 0;
        int read_idx=0;
        int write_idx=2;
        while(read_idx<size){
            int value = Integer.parseInt(text.substring(read_idx, read_idx+2),16);
            if((value&128)==0){
                read_idx += 2;
                data[write_idx++] = 0x00;
                data[write_idx++] = (byte)value;
            }else{
                int length = 16-((value&240)>>4);
                String sub_str = text.substring(1+read_idx,1+read_idx+4*length);
                for(i=0;i<length;++i){
                    int first = Integer.parseInt(sub_str.substring(4*i,4*i+2),16);
                    data[write_idx++] = (byte)first;
                    int second = Integer.parseInt(sub_str.substring(4*i+2,4*i+4),16);
                    data[write_idx++] = (byte)second;
                }
                read_idx += 1+4*length;
            }
        }
        try{
            String result = new String(data,0,write_idx,"UNICODE");
            return result;
        }catch(Exception e){
            return null;
        }
    }

    /**
     * True if any character is above 129, so its code would exceed two digits, or is a control
     * character other than tab.
     */
    private static boolean needsUnicode(String text){
        if( text==null || text.length()<=0 )return false;
        char[] array = text.toCharArray();
        int i = 0;
        for(i=0;i<array.length;++i){
            if (array[i] > 129)return true;
            if(array[i]<' '&& array[i]!='\t')return true;
        }
        return false;
    }

    /**
     * Tab maps to 1 and every other plain character to c-30, so space is 2 and char 129 is 99.
     * Code 0 stays free as padding for short groups.
     */
    private static int charToCode(char c){
        if(c=='\t')return 1;
        return c-30;
    }

    private static char codeToChar(int c){
        if(c==1)return '\t';
        return (char)(c+30);
    }

    private static String encodePayload(String text){
        if(needsUnicode(text)){
            return "1"+toOctalFromHex(text);
        }else{
            return "0"+encodeTriples(text);
        }
    }

    /**
     * Codes a, b and c become a*10000+b*100+c, at most 999999, which fits in seven octal digits.
     * For example, "Hi" gives 42, 75 and 0, which is 427500, or octal 1502754.
     */
    private static String encodeTriples(String text){
        char[] array = text.toCharArray();
        StringBuffer buff = new StringBuffer(200);
        int i = 0;
        for(i=0;i<array.length;i+=3){
            int first = charToCode(array[i]);
            int second = 0;
            if(i+1<array.length)second = charToCode(array[i+1]);
            int third = 0;
            if(i+2<array.length)third=charToCode(array[i+2]);
            int triple = first*100*100+second*100+third;
            String oct = Integer.toOctalString(triple);
            while(oct.length()<7)oct = "0"+oct;
            buff.append(oct);
        }
        return buff.toString();
    }

    /**
     * Only uppercase hex digits are recognised; anything else counts as 0. decodeCompressed also
     * passes octal digits 0..7 through it, and they map unchanged.
     */
    private static int hexDigitValue(char c){
        switch(c){
            case '0':return 0;
            case '1':return 1;
            case '2':return 2;
            case '3':return 3;
            case '4':return 4;
            case '5':return 5;
            case '6':return 6;
            case '7':return 7;
            case '8':return 8;
            case '9':return 9;
            case 'A':return 10;
            case 'B':return 11;
            case 'C':return 12;
            case 'D':return 13;
            case 'E':return 14;
            case 'F':return 15;
        }
        return 0;
    }

    private static int bitMask(int x){
        switch(x){
        case 1:return 1;
            case 2:return 3;
            case 3:return 7;
        }
        return 0;
    }

    /**
     * Reads four bits per hex digit and writes three bits per octal digit, padding the last digit
     * with zero bits on the right. For example, "41" is 01000001, which becomes 2, 0 and a padded
     * 2, giving "202".
     */
    private static String toOctalFromHex(String text){
        String hex = toUnicodeHex(text).toUpperCase();
        StringBuffer buff = new StringBuffer(200);
        int bit_count = 0;
        int i= 0;
        int value = 0;
        for(i=0;i<hex.length();++i){
            value = (value<<4)|hexDigitValue(hex.charAt(i));
            bit_count += 4;
            while(bit_count>=3){
                int lower_bits = value&bitMask(bit_count-3);;
                buff.append(Integer.toOctalString(value>>(bit_count-3)));
                bit_count -= 3;
                value = lower_bits;
            }
        } if(bit_count>0){
            buff.append(Integer.toOctalString(value<<(3-bit_count)));
        }
        return buff.toString();
    }

    /**
     * Any first character other than "1" selects the plain path. An empty string throws from
     * substring.
     */
    private static String decodeText(String text){
        if(text.startsWith("1")){
            return decodeCompressed(text.substring(1));
        }else{
            return decodeOctal(text.substring(1));
        }
    }

    /**
     * Groups shorter than seven digits are skipped, and decoding stops at the first zero code,
     * which only padding produces. For example, 1502754 is 427500, which gives 42 and 75 ("Hi")
     * and then stops.
     */
    private static String decodeOctal(String text){
        int i = 0;
        StringBuffer buff = new StringBuffer(150);
        for(i=0;i<text.length();i+=7){
            if(i+7>text.length())continue;
            int x = Integer.parseInt(text.substring(i,i+7),8);
            int c = x%100;
            int b = (x/100)%100;
            int a = x/10000;
            buff.append(codeToChar(a));
            if(b==0)break;
            buff.append(codeToChar(b));
            if(c==0)break;
            buff.append(codeToChar(c));
        }
        return buff.toString();
    }

    /**
     * Turns three bits per octal digit back into one hex digit whenever four bits are held. The at
     * most two padding bits left over are dropped; for example, "202" yields "41".
     */
    private static String decodeCompressed(String text){
        int bit_count = 0;
        int value = 0;
        int i = 0;
        StringBuffer hex = new StringBuffer(150);
        for(i=0;i<text.length();++i){
            value = (value << 3)|hexDigitValue(text.charAt(i));
            bit_count += 3;
            if(bit_count>=4){
                int lower_bist = value&bitMask(bit_count-4);
                hex.append(Integer.toHexString(value>>(bit_count-4)).toUpperCase());
                bit_count -= 4;
                value = lower_bist;
            }
        }
        return fromUnicodeHex(hex.toString());
    }
}
