/*
 * Holds view holders for list items. Each nested class looks up its child views by id once from an
 * item view, so an adapter can reuse the references. Most constructors skip all lookups when given
 * a null view, leaving the fields null. Every cast requires the layout's view at that id to be of
 * the cast type, or construction throws ClassCastException. The selectable message center and
 * family dynamics holders share MsgCenterBaseHolder for the multi-select CheckBox and checked
 * flag.
 */
package com.minonix.aklpudding.util;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minonix.aklpudding.R;
import com.minonix.aklpudding.model.data.User;
import com.minonix.aklpudding.view.CircleImageView;
import com.minonix.aklpudding.view.CircularProgressButton;

/**
 * Function:ViewHolder汇总类
 */
public class Holders {
    /**
     * 用户条目
     */
    public static class UserHolder {
        //第一层条目（整个区域）
        public View layoutItem;
        //用户头像
        public CircleImageView userAvatar;
        //头像布局
        public View layoutUserAvatar;
        public TextView userName;
        //管理员标志
        public View manager;
        //当前用户标志（我）
        public View myself;
        //用户
        public User user;

        /**
         * Fills only the view fields; user is left null for the adapter to set.
         */
        public UserHolder(View mView) {
            if (mView != null) {
                layoutItem = mView.findViewById(R.id.layout_item);
                layoutUserAvatar = mView.findViewById(R.id.layout_user_avatar);
                // The avatar id is spelled user_avater and must be a CircleImageView in the item
                // layout.
                userAvatar = (CircleImageView) mView.findViewById(R.id.user_avater);
                userName = (TextView) mView.findViewById(R.id.user_name);
                manager = mView.findViewById(R.id.manager);
                myself = mView.findViewById(R.id.myself);
            }
        }
    }

    /**
     * 设置项：标题和内容
     */
    public static class SettingHolder{

        public TextView title;
        public TextView content;

        /**
         * Looks up the generic ids title and content, so any setting row layout using those ids
         * fits this holder.
         */
        public SettingHolder(View mView) {
            if (mView != null) {
                title = (TextView) mView.findViewById(R.id.title);
                content = (TextView) mView.findViewById(R.id.content);
            }
        }
    }

    /**
     * 通用消息的详细资料，包括时间、内容、按钮点击区域
     */
    public static class MsgCenterDefaultHolder extends MsgCenterBaseHolder {
        public View layoutItem;
        public View lineTop;
        public View lineBottom;
        public ImageView iconType;
        public TextView msgTime;
        public TextView msgContent;

        /**
         * Besides its own views, fills checkMsg inherited from MsgCenterBaseHolder from the
         * check_msg id.
         */
        public MsgCenterDefaultHolder(View mView) {
            if (mView != null) {
                layoutItem = mView.findViewById(R.id.layout_item);
                lineTop = mView.findViewById(R.id.line_top);
                lineBottom = mView.findViewById(R.id.line_bottom);
                iconType = (ImageView) mView.findViewById(R.id.icon_type);
                msgTime = (TextView) mView.findViewById(R.id.msg_time);
                msgContent = (TextView) mView.findViewById(R.id.msg_content);
                checkMsg = (CheckBox) mView.findViewById(R.id.check_msg);
            }
        }
    }

    /**
     * 警戒消息的详细资料，包括时间、描述信息
     */
    public static class MsgCenterAlarmHolder extends MsgCenterBaseHolder {
        public View layoutItem;
        public View lineTop;
        public View lineBottom;
        public ImageView iconType;
        public TextView msgTime;
        public TextView msgContent;

        /**
         * Uses the same fields and ids as MsgCenterDefaultHolder, looked up in a different order.
         */
        public MsgCenterAlarmHolder(View mView) {
            if (mView != null) {
                lineTop = mView.findViewById(R.id.line_top);
                lineBottom = mView.findViewById(R.id.line_bottom);
                iconType = (ImageView) mView.findViewById(R.id.icon_type);
                msgTime = (TextView) mView.findViewById(R.id.msg_time);
                msgContent = (TextView) mView.findViewById(R.id.msg_content);
                layoutItem = mView.findViewById(R.id.layout_item);
                checkMsg = (CheckBox) mView.findViewById(R.id.check_msg);
            }
        }
    }

    /**
     * Message item with one image: the default holder's views plus showImageOne from
     * show_image_one.
     */
    public static class MsgCenterHavePicHolder extends MsgCenterBaseHolder {
        public View layoutItem;
        public View lineTop;
        public View lineBottom;
        public ImageView iconType;
        //网络图片
        public ImageView showImageOne;
        public TextView msgTime;
        public TextView msgContent;

        public MsgCenterHavePicHolder(View mView) {
            if (mView != null) {
                showImageOne = (ImageView) mView.findViewById(R.id.show_image_one);
                layoutItem = mView.findViewById(R.id.layout_item);
                lineTop = mView.findViewById(R.id.line_top);
                lineBottom = mView.findViewById(R.id.line_bottom);
                iconType = (ImageView) mView.findViewById(R.id.icon_type);
                msgTime = (TextView) mView.findViewById(R.id.msg_time);
                msgContent = (TextView) mView.findViewById(R.id.msg_content);
                checkMsg = (CheckBox) mView.findViewById(R.id.check_msg);
            }
        }
    }

    /**
     * Extends the picture holder with a title; super fills every inherited view before msgTitle is
     * looked up.
     */
    public static class MsgWeCha extends MsgCenterHavePicHolder {
        public TextView msgTitle;

        public MsgWeCha(View mView) {
            super(mView);
            msgTitle = (TextView) mView.findViewById(R.id.msg_title);
        }
    }

    /**
     * Time header row with only a time text. It does not extend MsgCenterBaseHolder, so it has no
     * selection state.
     */
    public static class MsgCenterTimeHolder {

        //时间
        public TextView msgTime;

        public MsgCenterTimeHolder(View mView) {
            if (mView != null) {
                msgTime = (TextView) mView.findViewById(R.id.msg_time);
            }
        }
    }

    /**
     * Base for selectable rows: subclasses set checkMsg in their constructors, while isChecked
     * starts false and no constructor here changes it.
     */
    public static class MsgCenterBaseHolder {
        //删除多选
        public CheckBox checkMsg;
        public boolean isChecked;
    }

    /**
     * 养成习惯item
     */
    public static class HabitHolder {
        //条目总布局
        public View HabitLayoutItem;
        //加号图标
        public ImageView habitCustomIcon;
        //加号文字
        public TextView habitCustomContent;

        //收藏按钮
        public View collect;
        //分割线
        public View viewBootmLine;

        /**
         * collect and the divider are kept as plain View, so any view type at those ids is
         * accepted without a cast.
         */
        public HabitHolder(View mView) {
            if (mView != null) {
                HabitLayoutItem = mView.findViewById(R.id.layout_item_habit);
                habitCustomIcon = (ImageView) mView.findViewById(R.id.habit_custom_icon);
                habitCustomContent = (TextView) mView.findViewById(R.id.habit_custom_content);
                collect = mView.findViewById(R.id.collect);
                viewBootmLine = mView.findViewById(R.id.view_bootom_Line);
            }
        }
    }

    /**
     * 问题答案item
     */
    public static class QueAndAnsHolder {
        //条目总布局
        public View layoutContent;
        //问题内容
        public TextView question;
        //回答的内容
        public TextView answer;
        //选择框
        public CheckBox checkItem;

        /**
         * Reads its checkbox from check_msg, the same id the message holders use. The class does
         * not extend MsgCenterBaseHolder, so it keeps no checked flag.
         */
        public QueAndAnsHolder(View mView) {
            if (mView != null) {
                question = (TextView) mView.findViewById(R.id.question);
                answer = (TextView) mView.findViewById(R.id.answer);
                checkItem = (CheckBox) mView.findViewById(R.id.check_msg);
                layoutContent = mView.findViewById(R.id.layout_content);
            }
        }
    }


    public static class EmojiTextHolder {
        //条目总布局
        public View layoutContent;
        //表情文字内容
        public TextView voiceText;
        //表情文字动画按钮
        public CircularProgressButton emojiTextAnim;

        /**
         * voiceText comes from the emotion_text id, and emoji_text_anim must be a
         * CircularProgressButton.
         */
        public EmojiTextHolder(View mView) {
            if (mView != null) {
                voiceText = (TextView) mView.findViewById(R.id.emotion_text);
                emojiTextAnim = (CircularProgressButton) mView.findViewById(R.id.emoji_text_anim);
                layoutContent = mView.findViewById(R.id.layout_content);
            }
        }
    }

    /**
     * 家庭动态中的图片、视频消息
     */

    public static class FamilyDynamicsPicHolder extends MsgCenterBaseHolder {
        //条目总布局
        public View layoutItem;
        public View lineTop;//贯穿线的上部
        public View lineBottom;//贯穿线的下部
        //消息的类型
        public ImageView iconType;
        //网络图片
        public ImageView showImageOne;
        //时间
        public TextView msgTime;
        //多选框
        public CheckBox checkMsgFalse;
        //动态消息中的视频消息
        public View viewVideo;
        //视频icon
        public ImageView iconVideo;
        //图片上面的覆盖区域
        public View imageRoundView;

        //动态图片中间线
        public ImageView showImageLine;


        /**
         * Holds two checkboxes: checkMsg from check_msg through the base class, and checkMsgFalse
         * from check_msg_false.
         */
        public FamilyDynamicsPicHolder(View mView) {
            if (mView != null) {
                showImageOne = (ImageView) mView.findViewById(R.id.show_image_one);
                showImageLine = (ImageView) mView.findViewById(R.id.show_image_line);
                layoutItem = mView.findViewById(R.id.layout_item);
                lineTop = mView.findViewById(R.id.line_top);
                lineBottom = mView.findViewById(R.id.line_bottom);
                iconType = (ImageView) mView.findViewById(R.id.icon_type);
                msgTime = (TextView) mView.findViewById(R.id.msg_time);
                // The video container is found by view_video_ll and its icon by show_image_video;
                // imageRoundView is a plain View at image_round_view.
                viewVideo = mView.findViewById(R.id.view_video_ll);
                checkMsg = (CheckBox) mView.findViewById(R.id.check_msg);
                checkMsgFalse = (CheckBox) mView.findViewById(R.id.check_msg_false);
                iconVideo = (ImageView) mView.findViewById(R.id.show_image_video);
                imageRoundView = mView.findViewById(R.id.image_round_view);
            }
        }
    }


    /**
     * Voice variant of the family dynamics row. It shares the line, icon, time, video container
     * and both checkbox ids with the picture holder and adds the voice bar and two play icons in
     * place of image views.
     */
    public static class FamilyDynamicsVoiceHolder extends MsgCenterBaseHolder {
        //条目总布局
        public View layoutItem;
        public View lineTop;//贯穿线的上部
        public View lineBottom;//贯穿线的下部
        //消息的类型
        public ImageView iconType;
        //时间
        public TextView msgTime;
        //动态消息中的视频消息
        public View viewVideo;
        //多选框
        public CheckBox checkMsgFalse;
        //语音条
        public RelativeLayout rlVoice;
        //播放语音
        public ImageView imPlayVoice;
        public ImageView imPlayVoiceNormal;
        //语音消息的时间
        public TextView tvTime;

        public FamilyDynamicsVoiceHolder(View mView) {
            if (mView != null) {
                layoutItem = mView.findViewById(R.id.layout_item);
                lineTop = mView.findViewById(R.id.line_top);
                lineBottom = mView.findViewById(R.id.line_bottom);
                iconType = (ImageView) mView.findViewById(R.id.icon_type);
                msgTime = (TextView) mView.findViewById(R.id.msg_time);
                viewVideo = mView.findViewById(R.id.view_video_ll);
                checkMsg = (CheckBox) mView.findViewById(R.id.check_msg);
                checkMsgFalse = (CheckBox) mView.findViewById(R.id.check_msg_false);
                // rl_voice must be a RelativeLayout in the item layout, because of this cast.
                rlVoice = (RelativeLayout) mView.findViewById(R.id.rl_voice);
                tvTime = (TextView) mView.findViewById(R.id.tv_time);
                imPlayVoice = (ImageView) mView.findViewById(R.id.im_voice_play);
                imPlayVoiceNormal = (ImageView) mView.findViewById(R.id.im_voice_play_normal);
            }
        }
    }

    /**
     * 家庭动态中的时间条目
     */
    public static class FamilyDynamicsTimeHolder {

        //时间
        public TextView msgTime;
        //多选框
        public CheckBox checkMsg;

        /**
         * Unlike MsgCenterTimeHolder, this time row carries its own checkMsg, declared directly
         * rather than inherited, so it has no isChecked flag.
         */
        public FamilyDynamicsTimeHolder(View mView) {
            if (mView != null) {
                msgTime = (TextView) mView.findViewById(R.id.msg_time);
                checkMsg = (CheckBox) mView.findViewById(R.id.check_msg);
            }
        }
    }

}
