/*
 * Defines the event ID strings for statistics, each a decimal number held as a String to fit the
 * String eventId that EventAgent.onEvent stores as an Event key. IDs run 1 to 74, then 110 to 178,
 * then 181 to 189; the numbers in between are not assigned in this class. Every value here is
 * distinct, and that must stay so because the key is what identifies an event.
 */
package com.minonix.aklpudding.statistics;

public class IStatistics {
	/**启动APP*/
	public static final String APP_START ="1";
	/**安装APP*/
	public static final String APP_INSTALL ="2";
	/**APP前台停留时长,单位：毫秒*/
	public static final String APP_DURATION ="3";
	/**配对手机号*/
	public static final String CONFIG ="4";
	/**配对成功*/
	public static final String CONFIG_SUC ="5";
	/**配对失败*/
	public static final String CONFIG_FAIL ="6";
	/**
	 * HOME_ IDs run consecutively from 7 to 13; only 8 and 9 carry their own notes.
	 */
	public static final String HOME_INFO ="7";
	/**首页设置点击*/
	public static final String HOME_SETTING ="8";
	/**首页头像点击*/
	public static final String HOME_HEAD ="9";
	public static final String HOME_TALK ="10";
	public static final String HOME_SEND ="11";
	public static final String HOME_VIDEO ="12";
	public static final String HOME_DIY ="13";
	/**普通发送*/
	public static final String SEND_TEXT ="14";
	/**表情包发送*/
	public static final String SEND_FACE ="15";
	/**特效发送*/
	public static final String SEND_FUN ="16";
	/**语音发送*/
	public static final String SEND_VOICE ="17";
	/**发送历史*/
	public static final String SEND_HISTORY ="18";
	/**
	 * IDs 19 to 21 come straight after the SEND_ group that ends at 18, and the commented VIDEO_
	 * entries continue from 22 to 34.
	 */
	public static final String VIDEO_CONNECT_SUC ="19";
	public static final String VIDEO_CONNECT_FAIL ="20";
	public static final String VIDEO_SPEAK ="21";
	/**语音通话 布丁声音*/
	public static final String VIDEO_VOICE_PUDDING ="22";
	/**语音通话 app声音*/
	public static final String VIDEO_VOICE_APP ="23";
	/**屏幕录像*/
	public static final String VIDEO_SCREENVIDEO ="24";
	/**屏幕截图*/
	public static final String VIDEO_SCREENSHOT ="25";
	/**镜头转向*/
	public static final String VIDEO_TURN ="26";
	/**拍照*/
	public static final String VIDEO_PIC ="27";
	/**视频-普通发送*/
	public static final String VIDEO_SEND_TEXT ="28";
	/**视频-习惯发送*/
	public static final String VIDEO_SEND_HABIT ="29";
	/**视频-表情包发送*/
	public static final String VIDEO_SEND_FACE ="30";
	/**视频-特效发送*/
	public static final String VIDEO_SEND_FUN ="31";
	/**视频-语音发送*/
	public static final String VIDEO_SEND_VOICE ="32";
	/**视频-发送历史*/
	public static final String VIDEO_SEND_HISTORY ="33";
	/**视频-全屏*/
	public static final String VIDEO_FULL_SCREEN ="34";
	/**
	 * DIY_ IDs 35 to 37 sit between the video group ending at 34 and the SETTING_ group starting
	 * at 38.
	 */
	public static final String DIY_ADD ="35";
	public static final String DIY_EDIT ="36";
	public static final String DIY_DELETE ="37";
	/**
	 * SETTING_ IDs run without gaps from 38 to 61, and SETTING_VOICE continues at 62;
	 * SETTING_INFO__CLICK has a double underscore and must be referenced exactly as written.
	 */
	public static final String SETTING_INFO ="38";
	public static final String SETTING_INFO_EDIT ="39";
	public static final String SETTING_INFO_DELETE ="40";
	public static final String SETTING_INFO__CLICK ="41";
	public static final String SETTING_MEMBER ="42";
	public static final String SETTING_MEMBER_ADD ="43";
	public static final String SETTING_MEMBER_ADD_SEND ="44";
	public static final String SETTING_MEMBER_CLICK ="45";
	public static final String SETTING_MEMBER_NAME ="46";
	public static final String SETTING_MEMBER_NAME_SUC ="47";
	public static final String SETTING_PUDDING ="48";
	public static final String SETTING_PUDDING_NAME ="49";
	public static final String SETTING_PUDDING_NAME_SUC ="50";
	public static final String SETTING_PUDDING_NET ="51";
	public static final String SETTING_PUDDING_NET_CONFIG_SUC ="52";
	public static final String SETTING_PUDDING_NET_CONFIG_FAIL ="53";
	public static final String SETTING_PUDDING_SECURITY_ON ="54";
	public static final String SETTING_PUDDING_VIDEOTIP_ON ="55";
	public static final String SETTING_PUDDING_ALERT ="56";
	public static final String SETTING_PUDDING_RESTART ="57";
	public static final String SETTING_PUDDING_RESTART_SUC ="58";
	public static final String SETTING_PUDDING_RESTART_FAIL ="59";
	public static final String SETTING_PUDDING_UPDATE ="60";
	public static final String SETTING_PUDDING_DEBAND ="61";
	/**语音唤醒*/
	public static final String SETTING_VOICE ="62";
	/**
	 * INFO_ IDs run from 63 to 73, after which PLAY_ICON takes 74, the last ID before the jump to
	 * 110.
	 */
	public static final String INFO_ADD ="63";
	/**帮助与反馈*/
	public static final String INFO_HELP ="64";
	/**个人信息*/
	public static final String INFO_PERSON ="65";
	/**换头像*/
	public static final String INFO_PERSON_FACE ="66";
	/**设置用户昵称*/
	public static final String INFO_PERSON_NAME ="67";
	/**设置昵称成功*/
	public static final String INFO_PERSON_NAME_SUC ="68";
	/**修改密码*/
	public static final String INFO_PERSON_PASSWORD ="69";
	/**修改密码成功*/
	public static final String INFO_PERSON_PASSWORD_SUC ="70";
	/**修改手机号*/
	public static final String INFO_PERSON_PHONE ="71";
	/**修改手机号成功*/
	public static final String INFO_PERSON_PHONE_SUC ="72";
	/**退出登录*/
	public static final String INFO_PERSON_QUIT ="73";
	/**首页小广告播放*/
	public static final String PLAY_ICON ="74";
	/**首页视频点击*/
	public static final String HOME_VIDEO_CLICK ="110";
	/**视频发送点击*/
	public static final String HOME_SEND_CLICK ="111";
	/**布丁视频点击*/
	public static final String VIDEO_SPEAK_CLICK ="112";
	/**屏幕录屏点击*/
	public static final String VIDEO_SCREENVIDEO_CLICK ="113";
	/**首页收藏点击*/
	public static final String HOME_COLLECTION_CLICK ="114";
	/**收藏单点*/
	public static final String COLLECTION_SINGLE_CLICK ="115";
	/**收藏专辑*/
	public static final String COLLECTION_ALBUM_CLICK ="116";
	/**播放页音量*/
	public static final String PLAYPAGE_VOLUME_CLICK ="117";
	/**首页家庭动态点击*/
	public static final String HOME_FAMILY_DYNAMICS_CLICK ="118";
	/**家庭动态列表视频点击*/
	public static final String FAMILY_DYNAMICS_LIST_VIDEO_CLICK ="119";
	/**家庭动态列表图片点击*/
	public static final String FAMILY_DYNAMICS_LIST_PIC_CLICK ="120";
	/**家庭动态列表删除点击*/
	public static final String FAMILY_DYNAMICS_LIST_DELETE_CLICK ="121";
	/**家庭动态详情保存点击*/
	public static final String FAMILY_DYNAMICS_DETAIL_SAVE_CLICK ="122";
	/**动态设置关闭*/
	public static final String FAMILY_DYNAMICS_SETTING_CLOSE_CLICK ="123";
	/**家庭动态推送关闭*/
	public static final String FAMILY_DYNAMICS_PUSH_CLOSE_CLICK ="124";
	/**家庭视频播放页展开收起*/
	public static final String VIDEO_PLAYPAGE_OPEN_CLOSE ="125";
	/**视频讲述播放暂停*/
	public static final String VIDEO_PLAYPAGE_PLAY ="126";
	/**
	 * Takes 127, the ID right after VIDEO_PLAYPAGE_PLAY, and falls under the note written above
	 * 126.
	 */
	public static final String VIDEO_PLAYPAGE_PAUSE ="127";
	/**视频讲述播下一条*/
	public static final String VIDEO_PLAYPAGE_NEXT ="128";
	/**收听视频站点图标点击*/
	public static final String VIDEO_PLAYPAGE_RES_CLICK ="129";
	/**播放页点击专辑名*/
	public static final String PLAYPAGE_DETAIL_ALBUM_NAME_CLICK ="130";
	/**播放按钮*/
	public static final String PLAYPAGE_DETAIL_PLAY ="131";
	/**
	 * Takes 132, the ID right after PLAYPAGE_DETAIL_PLAY, and has no note of its own.
	 */
	public static final String PLAYPAGE_DETAIL_PAUSE ="132";
	/**收藏按钮*/
	public static final String PLAYPAGE_DETAIL_COLLECTION ="133";
	/**上一集*/
	public static final String PLAYPAGE_DETAIL_PREV ="134";
	/**下一集*/
	public static final String PLAYPAGE_DETAIL_NEXT ="135";
	/**布丁日记进入*/
	public static final String BABY_DYNAMICS_OPEN ="136";
	/**进入视频播放*/
	public static final String BABY_DYNAMICS_ENTER_VIDEO_PLAY ="137";
	/**视频选中添加到相册*/
	public static final String BABY_DYNAMICS_ADD_GALLERY ="138";
	/**视频保存成功*/
	public static final String BABY_DYNAMICS_VIDEO_SAVE ="139";
	/**视频添加到相册*/
	public static final String BABY_DYNAMICS_VIDEO_ADD_GALLERY ="140";
	/**视频删除*/
	public static final String BABY_DYNAMICS_VIDEO_DELETE ="141";
	/**视频选择全部*/
	public static final String BABY_DYNAMICS_VIDEO_SELECT_ALL ="142";
	/**图片编辑添加相册*/
	public static final String BABY_DYNAMICS_PIC_ADD_GALLERY ="143";
	/**图片编辑删除*/
	public static final String BABY_DYNAMICS_PIC_DELETE ="144";
	/**图片编辑选择全部*/
	public static final String BABY_DYNAMICS_PIC_SELECT_ALL ="145";
	/**相册家庭tab点击*/
	public static final String GALLERY_FAMILY_TAB_CLICK ="146";
	/**相册本地tab点击*/
	public static final String GALLERY_LOCAL_TAB_CLICK ="147";
	/**相册家庭条目点击*/
	public static final String GALLERY_FAMILY_ITEM_CLICK ="148";
	/**相册本地条目点击*/
	public static final String GALLERY_LOCAL_ITEM_CLICK ="149";
	/**相册编辑取消*/
	public static final String GALLERY_EDIT_CANCEL ="150";
	/**相册编辑删除*/
	public static final String GALLERY_EDIT_DELETE ="151";
	/**晨读入口*/
	public static final String MORING_CALL_CLICK ="152";
	/**晨读闹钟设置*/
	public static final String MORING_CALL_ALARM_CLICK ="153";
	/**晨读音乐预览*/
	public static final String MORING_CALL_MUSIC_PREVIEW_CLICK ="154";
	/**晨读英文case预览*/
	public static final String MORING_CALL_BILINGUAL_PREVIEW_CLICK ="155";
	/**晨读英文音乐预览*/
	public static final String MORING_CALL_ENGLISH_PREVIEW_CLICK ="156";
	/**晨读英文音乐案例*/
	public static final String MORING_CALL_ENGLISH_HISTORY_CLICK ="157";
	/**晨读英文音乐案例*/
	public static final String MORING_CALL_ENGLIST_MUSIC_CLICK ="158";
	/**哄睡人口*/
	public static final String GOODNIGHT_STORY_CLICK ="159";
	/**哄睡闹钟设置*/
	public static final String GOODNIGHT_STORY_ALARM_CLICK ="160";
	/**哄睡故事预览*/
	public static final String GOODNIGHT_STORY_PREVIEW_CLICK ="161";
	/**哄睡历史睡眠情况点击*/
	public static final String GOODNIGHT_STORY_HISTORY_CLICK ="162";
	/**哄睡睡眠次数点击*/
	public static final String GOODNIGHT_STORY_COUNT_CLICK ="163";
	/**相册播放视频*/
	public static final String BABY_DYNAMICS_PLAY_VIDEO ="164";
	/**视频播放页分享点击*/
	public static final String BABY_DYNAMICS_SHARE ="165";
	/**视频播放页分享点击*/
	public static final String BABY_DYNAMICS_VIDEO_SHARE ="166";
	/**视频播放页分享点击*/
	public static final String BABY_DYNAMICS_PIC_SHARE ="167";
	/**天气入口授权条件满足*/
	public static final String HOMEPGAE_AIR ="168";
	/**天气-天气信息*/
	public static final String HOMEPGAE_WEATHER ="169";
	/**天气-天气信息*/
	public static final String HOMEPGAE_TODAY ="170";
	/**童话页*/
	public static final String INTERACTIVE_STORY_CLICK ="171";
	/**童话话术点击*/
	public static final String INTERACTIVE_STORY_SAMPLE_CLICK ="172";
	/**卡片1处点击*/
	public static final String INTERACTIVE_STORY_CARD_ONE_CLICK ="173";
	/**
	 * The card IDs continue from 173 to 177; keep the names as written, including the _FOR_ in
	 * 176.
	 */
	public static final String INTERACTIVE_STORY_CARD_TWO_CLICK ="174";
	public static final String INTERACTIVE_STORY_CARD_THREE_CLICK ="175";
	public static final String INTERACTIVE_STORY_CARD_FOR_CLICK ="176";
	public static final String INTERACTIVE_STORY_CARD_FIVE_CLICK ="177";
	/**播放案例*/
	public static final String INTERACTIVE_STORY_SAMPLE_AUDIO_CLICK ="178";
	/**
	 * IDs 179 and 180 are not assigned in this class; this pair takes 181 and 182.
	 */
	public static final String REQUEST_VIDEO_ACCEPT ="181";
	public static final String REQUEST_VIDEO_CANCEL ="182";
	/**闪屏展示*/
	public static final String SPLASH_SHOW ="183";
	/**闪屏跳过*/
	public static final String SPLASH_JUMP ="184";
	/**首页*/
	public static final String HOMEPAGE_PLAY ="185";
	/**首页跟多分类点击*/
	public static final String HOMEPGE_MORE_CATE ="186";
	/**翻屏器素材*/
	public static final String FILTER_RESOURCE ="187";
	/**成长计划*/
	public static final String GROWTH_PLAN_RESOURCE ="188";
	/**成长计划进入我的获奖证书*/
	public static final String GROWTH_PLAN_PAGE ="189";






}
