/*
 * Builds Intents that ask a voice and LED service to speak text, speak a message key, show an LED
 * pattern or drop a held state, and starts that service with them when needDo is true. Each
 * request has the same action and a "target_component" built from the context and a state string,
 * so the state becomes the class-name part of the component. Each also has an "operation_on_cmd"
 * string and, except in cancleState, a command Bundle from OutputCommandImpl.Builder. When needDo
 * is false the Intent is only returned, for the caller to send later.
 */
package com.nordatra.commonapi.voiceled;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nordatra.baselibrary.MsgConstants;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class VoiceLedUtil {
    static Logger logger = Logger.getLogger(VoiceLedUtil.class.getSimpleName());
    /**
     * State names used as the target component's class name and, in the message-key and LED paths,
     * as the command's string id; STATE_NORMAL is the default target.
     */
    public static final String STATE_SHUTDOWN = "STATE_SHUTDOWN";
    public static final String STATE_OFF_POWER = "STATE_OFF_POWER";
    public static final String STATE_OFF_LINE = "STATE_OFF_LINE";
    public static final String STATE_HALL = "STATE_HALL";
    public static final String STATE_NORMAL = "STATE_NORMAL";

    /**
     * Maps a key to a base priority: 10 if it is in PRIORITY_DANGER, 1000 if it is in
     * PRIORITY_IGNORE_VIDEO, otherwise 3000. The danger array is checked first, so a key in both
     * arrays gets 10. An empty key is only logged and then looked up like any other.
     */
    private static int getMsgKeyPriority(String key) {
        if (TextUtils.isEmpty(key)) {
            logger.error("getMsgKeyPority.key is empty");
        }
        logger.info("getMsgKeyPority.key:" + key);
        if (Arrays.asList(MsgConstants.PRIORITY_DANGER).contains(key)) {
            return VoicePriority.PRIORITY_BASE_DANGER;
        } else if (Arrays.asList(MsgConstants.PRIORITY_IGNORE_VIDEO).contains(key)) {
            return VoicePriority.PRIORITY_BASE_IGNORE_VIDEO;
        }
        return VoicePriority.PRIORITY_BASE_AVOID_VIDEO;
    }

    public static Intent playText(Context context, String text) {
        return playText(context, text, true);
    }

    /**
     * Queues a spoken event (type 0) on STATE_NORMAL and sets no priority on the builder, unlike
     * the four-argument overload.
     */
    public static Intent playText(Context context, String text, boolean needDo) {
        Intent intent = new Intent("com.nordatra.voiceservice.ACTION_VOICE_AND_LED");
        // setAction replaces the action passed to the constructor, so the Intent carries this
        // second action string.
        intent.setAction("com.nordatra.audioservice.UPDATE_DISPLAY_STATE");

        intent.putExtra("target_component", new ComponentName(context, STATE_NORMAL));
        OutputCommandImpl.Builder builder = new OutputCommandImpl.Builder();
        // 0: event command
        builder.withType(0);
        builder.withTTSText(text);

        intent.putExtra("operation_on_cmd", "operation_add_event");
        intent.putExtra("cmd_bundle", builder.toBundle());
        if (needDo) {
            context.startService(intent);
        }
        return intent;
    }

    public static Intent playText(Context context, String text, boolean needDo, int priority) {
        Intent intent = new Intent("com.nordatra.voiceservice.ACTION_VOICE_AND_LED");
        intent.setAction("com.nordatra.audioservice.UPDATE_DISPLAY_STATE");

        intent.putExtra("target_component", new ComponentName(context, STATE_NORMAL));
        OutputCommandImpl.Builder builder = new OutputCommandImpl.Builder();
        // 0: event command
        builder.withType(0);
        builder.withTTSText(text);
        builder.withPriority(priority);

        intent.putExtra("operation_on_cmd", "operation_add_event");
        intent.putExtra("cmd_bundle", builder.toBundle());
        if (needDo) {
            context.startService(intent);
        }
        return intent;
    }

    public static Intent playByMsgKey(Context context, String key) {
        return playByMsgKey(context, key, STATE_NORMAL, null, 0, true);
    }

    public static Intent playByMsgKey(Context context, String key, String state) {
        // In this overload the state is the target component name, and no LED action is added.
        return playByMsgKey(context, key, state, null, 0, true);
    }

    public static Intent playByMsgKey(Context context, String key, String state, int ledDuration) {
        // In this overload the state is the LED state and the target stays STATE_NORMAL.
        return playByMsgKey(context, key, STATE_NORMAL, state, ledDuration, true);
    }

    /**
     * The key goes in "msg_key" and its priority comes from getMsgKeyPriority. An empty key is
     * logged, but the request is still built and sent when needDo is true.
     */
    public static Intent playByMsgKey(Context context, String key, String componentName, String ledState, int ledDuration, boolean needDo) {
        if (TextUtils.isEmpty(key)) {
            logger.error("playByMsgKey.msgKey is empty");
        }
        logger.info("playByMsgKey.key:" + key);
        Intent intent = new Intent("com.nordatra.voiceservice.ACTION_VOICE_AND_LED");
        intent.setAction("com.nordatra.audioservice.UPDATE_DISPLAY_STATE");
        intent.putExtra("target_component", new ComponentName(context, componentName));
        intent.putExtra("operation_on_cmd", "operation_add_event_by_msg_key");
        intent.putExtra("msg_key", key);
        OutputCommandImpl.Builder builder = new OutputCommandImpl.Builder();
        int priority = getMsgKeyPriority(key);
        // 1: state command, 0: event command
        int outputType = !componentName.equals(STATE_NORMAL)&&ledDuration==0 ? 1 : 0;
        builder.withType(outputType);
        builder.withPriority(priority);
        builder.withStringId(componentName);

        // With no LED state, no LED action is attached. Otherwise an event gets a timed action of
        // ledDuration*1000 (5 becomes 5000) and a state command gets an untimed one.
        if (!TextUtils.isEmpty(ledState)) {
            if (outputType == 0) {
                builder.withEventLedAction(ledState, ledDuration * 1000);
            } else {
                builder.withStateLedAction(ledState);
            }
        }
        intent.putExtra("cmd_bundle", builder.toBundle());
        if (needDo) {
            context.startService(intent);
        }
        return intent;
    }

    /**
     * Sends no command Bundle, has no needDo flag and always starts the service. An empty name is
     * only logged.
     */
    public static void cancleState(Context context, String componentName) {
        if (TextUtils.isEmpty(componentName)) {
            logger.error("cancleState.state is empty");
        }
        logger.info("playByMsgKey.key:" + componentName);
        Intent intent = new Intent("com.nordatra.voiceservice.ACTION_VOICE_AND_LED");
        intent.setAction("com.nordatra.audioservice.UPDATE_DISPLAY_STATE");
        intent.putExtra("target_component", new ComponentName(context, componentName));
        intent.putExtra("operation_on_cmd", "operation_remove_state");
        context.startService(intent);
    }

    public static Intent playLedOnly(Context context, String state, int ledDuration) {
        return playLedOnly(context, STATE_NORMAL, state, ledDuration, true);
    }

    public static Intent playLedOnly(Context context, String componentName, String state, int ledDuration, boolean needDo) {
        if (TextUtils.isEmpty(state)) {
            logger.error("playLedOnly.state is empty");
        }
        logger.info("playLedOnly.key:" + componentName);
        Intent intent = new Intent("com.nordatra.voiceservice.ACTION_VOICE_AND_LED");
        intent.setAction("com.nordatra.audioservice.UPDATE_DISPLAY_STATE");

        intent.putExtra("target_component", new ComponentName(context, componentName));

        OutputCommandImpl.Builder builder = new OutputCommandImpl.Builder();
        // 1: state command, 0: event command
        int outputType = ledDuration==0 ? 1 : 0;
        builder.withType(outputType);
        if (outputType == 1) {
            intent.putExtra("operation_on_cmd", "operation_put_state");
            builder.withStateLedAction(state);
        } else {
            intent.putExtra("operation_on_cmd", "operation_add_event");
            builder.withEventLedAction(state, ledDuration);
        }
        // LED-only commands always use the 3000 base priority, whatever the component.
        builder.withPriority(VoicePriority.PRIORITY_BASE_AVOID_VIDEO);
        builder.withStringId(componentName);
        intent.putExtra("cmd_bundle", builder.toBundle());
        if (needDo) {
            context.startService(intent);
        }
        return intent;
    }
}
