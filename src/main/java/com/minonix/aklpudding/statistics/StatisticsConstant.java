/*
 * Shared constants for the statistics code: data separators, a storage path, the three broadcast
 * action strings EventAgent sends, stored-value keys, timing limits, the Intent extra name and
 * parameter keys.
 */
package com.minonix.aklpudding.statistics;

public class StatisticsConstant {
	/**
	 * 统计数据的分隔符
	 */
	public static final String SPLTER_ONE ="|";
	public static final String SPLTER_TWO =",";
	public static final String SPLTER_THREE ="=";
	public static final String PATH_STATISTICS="/pudding1s/statistics/";

	/**
	 * EventAgent passes these strings to setAction unchanged, so anything listening must match
	 * them exactly, leading dot included.
	 */
	public static final String ACTION_STATISTICS_COMMIT=".statistics.COMMIT";
	public static final String ACTION_STATISTICS_RECORD=".statistics.RECORD";
	public static final String ACTION_STATISTICS_INIT=".statistics.INIT";

	public static final String SP_KEY_APP_FIRST_INSTALL="SP_KEY_APP_FIRST_INSTALL";
	public static final String SP_KEY_LAST_UPLOAD_STATISTICS="SP_KEY_LAST_UPLOAD_STATISTICS";
	public static final String SP_KEY_HOME_SEND_START="SP_KEY_HOME_SEND_START";
	public static final String SP_KEY_HOME_VIDEO_START="SP_KEY_HOME_VIDEO_START";
	public static final String SP_KEY_VIDEO_SPEAK_START="SP_KEY_VIDEO_SPEAK_START";
	public static final String SP_KEY_VIDEO_SCREENVIDEO_START="SP_KEY_VIDEO_SCREENVIDEO_START";
	public static final String SP_KEY_TOTAL_APP_DURATION="SP_KEY_TOTAL_APP_DURATION";
	public static final String SP_KEY_LAST_ENTER_APP_TIME="SP_KEY_LAST_ENTER_APP_TIME";

	//后台运行最长统计时间30S
	public static final long BACKGROUND_RUN_MAX_DURATION=30*1000;
	/**
	 * Computed in int arithmetic as 8*60*60*1000 = 28,800,000, well inside int range, and then
	 * widened to long.
	 */
	public static final long UPLOAD_STATISTICS_DURATION=8*60*60*1000;//8小时进行一次统计上报


	/**
	 * Name of the Intent extra under which EventAgent puts the parcelled Event.
	 */
	public static final String EXTRA_STATISTICS_EVENT="event";

	public static final String KEY_MODEL_ID ="model_id";
	public static final String KEY_INDEX ="index";
	public static final String KEY_SWITCH ="switch";
	public static final String KEY_AGE ="age";
	public static final String KEY_START ="start";
	public static final String KEY_END ="end";

	public static final int ONCEID_LENGTH=16;
}
