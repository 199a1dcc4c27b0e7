/*
 * Maps numeric error codes to user-facing message strings. The public int constants name the
 * codes, and the texts come from private String constants, a few inline literals and three Android
 * string resources. A static initializer loads those resources and then fills one HashMap, which
 * getErrorMsg only reads. Because several code constants share a value, the map keeps whichever
 * put for that value runs last. Loading this class reads GlobalApplication.mApp, so nothing may
 * touch it before that field is set.
 */
package com.minonix.aklpudding.model.data;

import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.R;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeData {
    /** 成功 **/
    public static final int SUCCESS_CODE = 0;
    /** 递交太频繁 **/
    public static final int HANDLE_TOO_OFTEN_CODE = 10000;
    /** 服务器异常 **/
    public static final int SERVER_WENT_WRONG_CODE = -2;
    /** 数据库连接失败 **/
    public static final int DB_NOT_CONNECT_CODE = -2;
    /** 未知错误 **/
    public static final int UNKNOWN_ERROR_CODE = -1;
    /** 数据库操作失败 **/
    public static final int DATABASE_HANDLE_FAILED_CODE = -3;
    /** 数据库查询不到数据 **/
    public static final int DB_NOT_HAVE_DATA_CODE = -5;
    /** APP没有更新 **/
    public static final int UPDATE_NOT_NEED = -4;
    /** api版本过旧已经完全不再兼容，也不再提供服务，必须升级app **/
    public static final int API_TOO_OLD_MUST_UPDATE_CODE = -50;
    /** api版本已经升级，部分功能还可以使用，建议升级app **/
    public static final int API_OLD_NEED_UPDATE_CODE = -51;
    /**
     * Shares SERVER_WENT_WRONG_MSG with code -2 in the map, but the -2 entry is later replaced, so
     * 500 is the only code that still returns that text.
     */
    public static final int SERVER_WENT_WRONG_CODE_OTHER = 500;
    /** token过期或无效 **/
    public static final int TOKEN_IS_INVALIDATE_OR_TIMEOUT_CODE = -602;
	/** 验证码超时或无效 **/
	public static final int VALID_TIMEOUT_OR_NOTRIGHT_CODE = -30;
	/** 发送短信失败 **/
	public static final int SEND_SMS_FAILED_CODE = -40;
	/** 电话号码错误 **/
	public static final int PHONE_TYPE_ERROR_CODE = -12;
	/** 手机号码未注册 **/
	public static final int PHONE_NOT_REGISTED_CODE = -110;
	/** 手机号码已被注册 **/
	public static final int PHONE_REGISTED_CODE = -115;
	/** 密码错误 **/
	public static final int PHONE_PWD_NOT_MATCH_CODE = -111;
	/** 该用户没有绑定该设备 **/
	public static final int OTHER_NOT_BIND_THIS_DEVICE_CODE = -210;
	/** 你没有操作他人，解绑的权限 **/
	public static final int YOU_NOT_REMOVE_AUTHORITY_CODE = -211;
	/** 今日已经邀请过他 **/
	public static final int SOME_ONE_HAD_INVITED_HIM_IN_DAY_CODE = -212;
	/** 用户已经绑定过该设备，不需要重复绑定 **/
	public static final int USER_IS_AREADY_BINDED_CODE = -214;
	/** 用户已经绑定该布丁 **/
	public static final int ALEADY_BIND_MAINCTRL_CODE = -314;
	/** 您已经同意/拒绝了绑定，不需要重复操作 **/
	public static final int AREADY_ALLOWED_OR_DENY_BIND_CODE = -216;
	/** 控制器序列号不存在 **/
	public static final int DEVICE_CODE_NOT_EXIST_CODE = -215;
	/** 定位器当前正在执行命令，稍后重试 **/
	public static final int LOCATOR_PROCESSING_COMMAND_CODE = -230;
	/** 当前模式不存在 **/
	public static final int SETTING_MODE_NOT_EXISTS_CODE = -250;

	/** 邀请失败 **/
	public static final int INVITE_FAILED_CODE = -213;

	/** 邀请太频繁 **/
	public static final int INVITE_TOO_MANY_TIMES_CODE = -320;

	/** 没有绑定此布丁 **/
	public static final int USER_NOT_BIND_WITH_MC_CODE = -312;

	/** 没有绑定运动传感器 **/
	public static final int DEVICE_NOT_BIND_MC_CODE = -303;

	/** 手机号不正确 **/
	public static final int CHECK_PARAM_FAIL_CODE = -12;

	/** 无效二维码 **/
	public static final int INVALIDATE_QR_INFO_CODE = -364;

	/** 序列号不存在 **/
	public static final int MC_NOT_FOUND_CODE = -306;

	public static final int UNSUPPORT_CARD_TYPE_CODE = -370;

	/** 网络异常 **/
	public static final int NET_BAD_CODE = -502;

	/** 最少两个字符 **/
	public static final int LEAST_TWO_CHAR_CODE = -302;

	/** 最少两个字符 **/
	public static final int LEAST_TWO_CHAR_CODE_1 = -135;

	/** 主控已经离线 **/
	public static final int MASTER_IS_OFFLINE_CODE = -321;

	/** 这条消息已经处理过了 **/
	public static final int THIS_MSG_HAS_HANDLED_CODE = -319;
	/** 更新手机号与当前手机号相同 **/
	public static final int PHONE_IS_NOT_CHANGED_CODE = -136;

	/** 更新数据失败或数据不存在 **/
	public static final int UPDATE_DB_FAIL_CODE = -135;

	/** 主控音乐还在休眠时段 **/
	public static final int MASTER_IS_ON_DORMANC_PAST = -10000;

	/** 主控已经释放了 **/
	public static final int MASTER_PARSU_STATUS_IS_RELEASED = -392;

	/** 主控不在唱歌状态 **/
	public static final int MASTER_IS_NOT_MUSIC = -535;

	/** 主控版本过低 **/
	public static final int MASTER_IS_OLDER_VERSION = -9999;

	/** 该主控不支持旋转 **/
	public static final int MASTER_NOT_SUPPORT_ROTATE = -10001;

	/** 没有更多数据 **/
	public static final int NOT_HAVE_MORE_DATA_CODE = -1000;

	/** 相同的问题和答案已存在 **/
	public static final int THE_SAME_CHAT_ALREADY_EXIST_CODE = -345;

	/**
	 * Filled only by the static block below and read only by getErrorMsg. Its initializer runs
	 * before that block because static initializers execute in textual order.
	 */
	private static Map<Integer, String> errCodeAndMsgMap = new HashMap<Integer, String>();

	private static final String NET_BAD_MSG = "网络连接异常";

	private static final String SERVER_WENT_WRONG_MSG = "服务器异常，请稍后再试";

	private static final String PHONE_NOT_REGISTED_MSG = "手机号没有注册";

	private static final String PHONE_REGISTED_MSG = "该手机已经注册，请直接登陆";

	private static final String PHONE_TYPE_ERROR_MSG = "电话号码错误";

	private static final String PHONE_PWD_NOT_MATCH_MSG = "您输入的密码有误";

	private static final String USER_IS_AREADY_BINDED_MSG = "该用户已经绑定过此设备，不需要重复绑定";

	private static final String ALEADY_BIND_MAINCTRL_MSG = "该用户已经绑定过该布丁";

	private static final String DEVICE_CODE_NOT_EXIST_MSG = "绑定的设备号不存在，请确认绑定的设备号是否正确";

	private static final String OTHER_NOT_BIND_THIS_DEVICE_MSG = "该用户没有绑定该设备";

	/** 主控已经离线 **/
	private static final String MASTER_IS_OFFLINE_MSG;

	/**
	 * Blank final like MASTER_IS_OFFLINE_MSG and HANDLE_TOO_OFTEN_MSG, assigned from a string
	 * resource in the static block rather than from a literal.
	 */
	private static final String MASTER_IS_ON_DORMANC_PAST_MSG;

	private static final String TOKEN_IS_INVALIDATE_OR_TIMEOUT_MSG = "token过期或无效";

	private static final String YOU_NOT_REMOVE_AUTHORITY_MSG = "你没有解绑其他人的权限";

	private static final String SOME_ONE_HAD_INVITED_HIM_IN_DAY_MSG = "此号已经被邀请过了，不需要重复操作";

	private static final String AREADY_ALLOWED_OR_DENY_BIND_MSG = "您已经同意/拒绝了绑定，不需要重复操作";

	private static final String LOCATOR_PROCESSING_COMMAND_MSG = "定位器当前正在执行命令，稍后重试";

	private static final String SETTING_MODE_NOT_EXISTS_MSG = "模块名不存在";
     
    private static final String UNKNOWN_ERROR_MSG = "出错啦，请重新操作";

	private static final String DB_NOT_CONNECT_MSG = "服务器出错啦，请稍后再试";

	private static final String DB_NOT_HAVE_DATA_MSG = "数据库查询没有找到符合条件的数据";

	private static final String API_TOO_OLD_MUST_UPDATE_MSG = "api版本过旧已经完全不再兼容，也不再提供服务，必须升级app";

	private static final String API_OLD_NEED_UPDATE_MSG = "api版本已经升级，部分功能还可以使用，建议升级app";

	private static final String SEND_SMS_FAILED_MSG = "发送短信失败";

	private static final String INVITE_FAILED_MSG = "发送邀请失败";

	/** 邀请太频繁 **/
	private static final String INVITE_TOO_MANY_TIMES_MSG = "邀请太频繁,请等会再试";

	private static final String USER_NOT_BIND_WITH_MC_MSG = "您没有绑定此布丁";

	private static final String DEVICE_NOT_BIND_MC_MSG = "您没有绑定该运动传感器";

	private static final String CHECK_PARAM_FAIL_MSG = "请输入正确的手机号";

	private static final String INVALIDATE_QR_INFO_MSG = "无效二维码，请确认您扫的是否是布丁的二维码";

	private static final String MC_NOT_FOUND_MSG = "布丁序列号不存在";

	private static final String UNSUPPORT_CARD_TYPE_MSG = "不支持此身份验证类型";

	/** 最少两个字符 **/
	private static final String LEAST_TWO_CHAR_MSG = "名称至少为2个字符";

	private static final String PHONE_IS_NOT_CHANGED_MSG = "更新的手机号不能是当前手机号";

	private static final String THIS_MSG_HAS_HANDLED_MSG = "这条消息已经被处理过了";

	private static final String MASTER_NOT_SUPPORT_ROTATE_MSG = "请插入电源后，再控制布丁转动";

	private static final String THE_SAME_CHAT_ALREADY_EXIST_MSG = "布丁已收录相同的问题和答案";

	/** 没有更多的数据 **/
	private static final String NOT_HAVE_MORE_DATA_MSG = "没有更多数据";

	private static final String HANDLE_TOO_OFTEN_MSG;

	static {
		// These three resource lookups must stay ahead of the puts that use them, since Java
		// rejects reading a blank static final by simple name before it is assigned.
		MASTER_IS_OFFLINE_MSG = GlobalApplication.mApp.getResources().getString(R.string.master_off_line);
		HANDLE_TOO_OFTEN_MSG = GlobalApplication.mApp.getResources().getString(R.string.handle_often);
		MASTER_IS_ON_DORMANC_PAST_MSG = GlobalApplication.mApp.getResources()
				.getString(R.string.play_error_code_master_is_on_dormanc_past);
		// -2 is also DB_NOT_CONNECT_CODE, whose put further down overwrites this entry, so
		// getErrorMsg(-2) returns DB_NOT_CONNECT_MSG.
		errCodeAndMsgMap.put(SERVER_WENT_WRONG_CODE, SERVER_WENT_WRONG_MSG);
		errCodeAndMsgMap.put(PHONE_NOT_REGISTED_CODE, PHONE_NOT_REGISTED_MSG);
		// -12 is also CHECK_PARAM_FAIL_CODE, whose later put replaces this one, so
		// getErrorMsg(-12) yields CHECK_PARAM_FAIL_MSG, not PHONE_TYPE_ERROR_MSG.
		errCodeAndMsgMap.put(PHONE_TYPE_ERROR_CODE, PHONE_TYPE_ERROR_MSG);
		errCodeAndMsgMap.put(PHONE_PWD_NOT_MATCH_CODE, PHONE_PWD_NOT_MATCH_MSG);
		errCodeAndMsgMap.put(USER_IS_AREADY_BINDED_CODE, USER_IS_AREADY_BINDED_MSG);
		// The text for this code exists only in this literal.
		errCodeAndMsgMap.put(VALID_TIMEOUT_OR_NOTRIGHT_CODE, "验证码超时或无效，请重新获取");
		errCodeAndMsgMap.put(PHONE_REGISTED_CODE, PHONE_REGISTED_MSG);
		// This and several of the following puts use literals that repeat the text of private
		// constants declared above; getErrorMsg returns these literals, so editing those constants
		// alone leaves the mapping unchanged.
		errCodeAndMsgMap.put(AREADY_ALLOWED_OR_DENY_BIND_CODE, "您已经同意/拒绝了绑定，不需要重复操作");
		errCodeAndMsgMap.put(DEVICE_CODE_NOT_EXIST_CODE, "绑定的设备号不存在，请确认绑定的设备号是否正确");
		errCodeAndMsgMap.put(SOME_ONE_HAD_INVITED_HIM_IN_DAY_CODE, "此号已经被邀请过了，不需要重复操作");
		errCodeAndMsgMap.put(TOKEN_IS_INVALIDATE_OR_TIMEOUT_CODE, "token过期或无效");
		errCodeAndMsgMap.put(OTHER_NOT_BIND_THIS_DEVICE_CODE, "该用户没有绑定该设备");
		errCodeAndMsgMap.put(YOU_NOT_REMOVE_AUTHORITY_CODE, "你没有解绑其他人的权限");
		errCodeAndMsgMap.put(INVITE_FAILED_CODE, INVITE_FAILED_MSG);
		errCodeAndMsgMap.put(LOCATOR_PROCESSING_COMMAND_CODE, "定位器当前正在执行命令，稍后重试");
		errCodeAndMsgMap.put(SETTING_MODE_NOT_EXISTS_CODE, "模块名不存在");
		errCodeAndMsgMap.put(UNKNOWN_ERROR_CODE, UNKNOWN_ERROR_MSG);
		// Overwrites the SERVER_WENT_WRONG_CODE entry because both constants equal -2.
		errCodeAndMsgMap.put(DB_NOT_CONNECT_CODE, DB_NOT_CONNECT_MSG);
		errCodeAndMsgMap.put(DB_NOT_HAVE_DATA_CODE, DB_NOT_HAVE_DATA_MSG);
		errCodeAndMsgMap.put(SEND_SMS_FAILED_CODE, SEND_SMS_FAILED_MSG);
		errCodeAndMsgMap.put(LEAST_TWO_CHAR_CODE, LEAST_TWO_CHAR_MSG);
		// -135 is also UPDATE_DB_FAIL_CODE, which is never put itself, so
		// getErrorMsg(UPDATE_DB_FAIL_CODE) returns LEAST_TWO_CHAR_MSG through this entry.
		errCodeAndMsgMap.put(LEAST_TWO_CHAR_CODE_1, LEAST_TWO_CHAR_MSG);
		errCodeAndMsgMap.put(MASTER_IS_OFFLINE_CODE, MASTER_IS_OFFLINE_MSG);
		errCodeAndMsgMap.put(ALEADY_BIND_MAINCTRL_CODE, ALEADY_BIND_MAINCTRL_MSG);
		errCodeAndMsgMap.put(THIS_MSG_HAS_HANDLED_CODE, THIS_MSG_HAS_HANDLED_MSG);
		errCodeAndMsgMap.put(PHONE_IS_NOT_CHANGED_CODE, PHONE_IS_NOT_CHANGED_MSG);
		errCodeAndMsgMap.put(USER_NOT_BIND_WITH_MC_CODE, USER_NOT_BIND_WITH_MC_MSG);
		errCodeAndMsgMap.put(DEVICE_NOT_BIND_MC_CODE, DEVICE_NOT_BIND_MC_MSG);
		// Replaces the PHONE_TYPE_ERROR_CODE entry, since both constants are -12.
		errCodeAndMsgMap.put(CHECK_PARAM_FAIL_CODE, CHECK_PARAM_FAIL_MSG);
		errCodeAndMsgMap.put(INVALIDATE_QR_INFO_CODE, INVALIDATE_QR_INFO_MSG);
		errCodeAndMsgMap.put(MC_NOT_FOUND_CODE, MC_NOT_FOUND_MSG);
		errCodeAndMsgMap.put(UNSUPPORT_CARD_TYPE_CODE, UNSUPPORT_CARD_TYPE_MSG);
		errCodeAndMsgMap.put(NET_BAD_CODE, NET_BAD_MSG);
		errCodeAndMsgMap.put(API_TOO_OLD_MUST_UPDATE_CODE, API_TOO_OLD_MUST_UPDATE_MSG);
		errCodeAndMsgMap.put(API_OLD_NEED_UPDATE_CODE, API_OLD_NEED_UPDATE_MSG);
		errCodeAndMsgMap.put(INVITE_TOO_MANY_TIMES_CODE, INVITE_TOO_MANY_TIMES_MSG);
		errCodeAndMsgMap.put(NOT_HAVE_MORE_DATA_CODE, NOT_HAVE_MORE_DATA_MSG);
		errCodeAndMsgMap.put(THE_SAME_CHAT_ALREADY_EXIST_CODE, THE_SAME_CHAT_ALREADY_EXIST_MSG);
		// Code 500 reuses the server-error text; unlike -2, no later put overrides it.
		errCodeAndMsgMap.put(SERVER_WENT_WRONG_CODE_OTHER, SERVER_WENT_WRONG_MSG);
		// Positive 10000 is a separate key from MASTER_IS_ON_DORMANC_PAST at -10000, so these two
		// resource texts do not collide.
		errCodeAndMsgMap.put(HANDLE_TOO_OFTEN_CODE, HANDLE_TOO_OFTEN_MSG);
		errCodeAndMsgMap.put(MASTER_NOT_SUPPORT_ROTATE, MASTER_NOT_SUPPORT_ROTATE_MSG);
		errCodeAndMsgMap.put(MASTER_IS_ON_DORMANC_PAST, MASTER_IS_ON_DORMANC_PAST_MSG);
	}

	/**
	 * Returns the message put for errorCode, or null for any code the static block never puts,
	 * such as SUCCESS_CODE 0, DATABASE_HANDLE_FAILED_CODE -3, UPDATE_NOT_NEED -4,
	 * MASTER_PARSU_STATUS_IS_RELEASED -392, MASTER_IS_NOT_MUSIC -535 and MASTER_IS_OLDER_VERSION
	 * -9999. The int is autoboxed to Integer for the lookup.
	 */
	public static String getErrorMsg(int errorCode) {
		return errCodeAndMsgMap.get(errorCode);
	}

}
