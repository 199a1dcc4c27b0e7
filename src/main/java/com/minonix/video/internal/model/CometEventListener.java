/*
 * Callback contract for connection state, network flags and numbered events; each event arrives as
 * a code plus three untyped arguments.
 */
package com.minonix.video.internal.model;

public interface CometEventListener {

	public void onStatus(boolean connect, String info);

	public void onFlags(boolean hasNetwork, boolean isCometService);

    /**
     * Fields of an interface are implicitly final, so these are constants.
     */
    public static int CODE_0 = 0;
    /**
     * With CODE_0 above, this block holds 0, 1, 3, 4, 7, 8 and 9; there are no constants for 2, 5
     * or 6.
     */
    public static int CODE_1 = 1;
    public static int CODE_3 = 3;
    public static int CODE_4 = 4;
    public static int CODE_7 = 7;
    public static int CODE_8 = 8;
    public static int CODE_9 = 9;


    /**
     * This block runs from 102 through 119 with no gap.
     */
    public static int CODE_102 = 102;
    public static int CODE_103 = 103;
    public static int CODE_104 = 104;
    public static int CODE_105 = 105;
    public static int CODE_106 = 106;
    public static int CODE_107 = 107;
    public static int CODE_108 = 108;
    public static int CODE_109 = 109;
    public static int CODE_110 = 110;
    public static int CODE_111 = 111;
    public static int CODE_112 = 112;
    public static int CODE_113 = 113;
    public static int CODE_114 = 114;
    public static int CODE_115 = 115;
    public static int CODE_116 = 116;
    public static int CODE_117 = 117;
    public static int CODE_118 = 118;
    public static int CODE_119 = 119;

    /**
     * CODE_120 closes the range. onEvent receives these values, and an implementation has to cast
     * its Object arguments itself.
     */
    public static int CODE_120 = 120;

	// 事件回调, code 为上面的 CODE_* 值
	public void onEvent(int code, Object param, Object call_sid, Object from);

}
