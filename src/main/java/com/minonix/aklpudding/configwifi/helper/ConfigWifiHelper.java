/*
 * Drives the audio side of sound-wave network setup, plus related helpers, through one lazily
 * created shared instance. playConfigWifiVoice raises the music-stream volume through
 * increaseConfigWifiVoice, which records the prior volume in instance fields, and then plays an
 * asset clip. releaseConfigWifiVoice must follow to restore that volume and free the player.
 * generateSoundwaveStr builds a '#'-separated payload with escaped fields, two checks classify a
 * configuration-result response, and the remaining methods send a master command or local
 * broadcasts.
 */
package com.minonix.aklpudding.configwifi.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.minonix.aklpudding.GlobalApplication;
import com.minonix.aklpudding.model.GetConfigWifiResultRsp;
import com.minonix.aklpudding.model.data.JuanHttpMasterCmd;
import com.minonix.aklpudding.model.data.JuanReqMasterCmdData;
import com.minonix.aklpudding.model.data.JuanRspData;
import com.minonix.aklpudding.network.api.ApiHelper;
import com.minonix.aklpudding.util.AccountUtil;
import com.minonix.aklpudding.util.MLog;
import com.minonix.aklpudding.util.Util;

/**
 * 配置网络相关辅助类
 *
 */
public class ConfigWifiHelper {

    public static final String ACTION_BROADCAST_FINISH_ALL_CONFIG_NETWORK = ".action.finish.all.configwork";
    public static final String ACTION_BROADCAST_GO_TO_FIRST_CONFIG_PAGE = ".action.go.to.first_config_page";

    public static final int CONFIG_WIFI_MAX_HEIGHT =  1000;
    /**
     * Obtained by increaseConfigWifiVoice and null until then, so an earlier resetConfigWifiVoice
     * does nothing.
     */
    private AudioManager audioManager;
    private int           maxVolume;
    /**
     * Music-stream volume read just before each raise, so a reset restores the level seen at the
     * most recent increaseConfigWifiVoice call.
     */
    private int           originalVolume;

    private int voiceLevel = 0;

    /**
     * Volatile flag for double-checked locking: instance is assigned before the flag is written,
     * so a thread that reads true also sees the instance.
     */
    private static volatile boolean sInitialized = false;
    private static final byte[] instanceLock = new byte[0];

    private static ConfigWifiHelper instance = null;

    private static boolean loadWifiResultOpen = true;

    private MediaPlayer mediaPlayer;

    private ConfigWifiHelper() {
    }

    public static ConfigWifiHelper getInstance() {
        if (sInitialized) {
            return instance;
        } else {
            synchronized (instanceLock) {
                // Checked again under the lock so that two threads racing past the first check
                // create only one instance.
                if (sInitialized) {
                    return instance;
                }
                instance = new ConfigWifiHelper();
                sInitialized = true;
            }
            return instance;
        }
    }

    // 音量未能设置到目标值或出现异常时返回false
    public boolean increaseConfigWifiVoice() {
        try {
            audioManager = (AudioManager) GlobalApplication.mApp.getSystemService(Context.AUDIO_SERVICE);
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            
            int targetVolume = 0;
            // With a maximum of 15, the reduced case gives (int)(15 * 0.75f) = 11 and the other
            // case gives 15.
            if(Util.isNeedReducedVoice()){
            	 targetVolume = (int) (maxVolume * 0.75f);
            }else{
            	 targetVolume = (int) (maxVolume * 1.0f);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
            // Reads the volume back because the device may not apply the requested level; only an
            // exact match returns true.
            if (targetVolume == audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void resetConfigWifiVoice() {
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        }
    }

    public void playConfigWifiVoice(String fileName, final MyOnCompletionListener listener) {
        try {
            // The return value is ignored, so playback goes ahead even if the target volume was
            // not reached.
            increaseConfigWifiVoice();
            AssetFileDescriptor afd = GlobalApplication.mApp.getAssets().openFd(fileName);
            mediaPlayer = new MediaPlayer();
            // If any later step throws, such as opening a missing asset or prepare failing, the
            // exception is only printed and the listener is never called.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            });
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

            mediaPlayer.prepare();

            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseConfigWifiVoice() {
        // Restores the volume before freeing the player; setting the player to null makes a second
        // call skip the release.
        resetConfigWifiVoice();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void openMasterSoundWaveMode() {
        JuanHttpMasterCmd cmd = new JuanHttpMasterCmd();
        JuanReqMasterCmdData data = new JuanReqMasterCmdData();
        // The command targets the current master id; both callbacks below are empty, so callers
        // get no signal about the outcome.
        data.setMainctl(AccountUtil.getCurrentMasterId());
        cmd.setAction("VoiceServer/startSoundWaveMode");
        cmd.setData(data);
        ApiHelper.getInstance().sendMasterCmd(cmd, new Response.Listener<JuanRspData>() {
            @Override
            public void onResponse(JuanRspData response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    public void closeLoadWifiResult() {
        // Static, so it outlives any one instance; nothing in this class sets it back to true.
        loadWifiResultOpen = false;
        MLog.logi("ConfigNetworkHelper", "user close load wifi result");
    }

    public boolean isConfigWifiSuccess(GetConfigWifiResultRsp rsp) {
        // Needs result code 0 plus a data result equal to "success", ignoring case; a code-0
        // response without that counts as neither a success here nor a not-found in the next
        // check.
        return rsp != null && rsp.getResult() == 0 && rsp.getData() != null && "success".equalsIgnoreCase(rsp.getData().getResult());
    }

    public boolean isServerNotFindConfigResult(GetConfigWifiResultRsp rsp) {
        return rsp == null || rsp.getResult() != 0;
    }

    /**
     * Always emits the prefix and exactly four '#' separators, leaving the slot of a null field
     * empty, e.g. ("s","p",null,"b","t") gives v1#s#p##b#t.
     */
    public String generateSoundwaveStr(String encryptSsid, String encryptPwd, String mainctlid, String babyid, String token) {
        StringBuilder builder = new StringBuilder();
        builder.append("v1#");
        if (encryptSsid != null) {
            builder.append(escapeSoundwaveField(encryptSsid));
        }
        builder.append('#');
        if (encryptPwd != null) {
            builder.append(escapeSoundwaveField(encryptPwd));
        }
        builder.append('#');
        if (mainctlid != null) {
            builder.append(escapeSoundwaveField(mainctlid));
        }
        builder.append('#');
        if (babyid != null) {
            builder.append(escapeSoundwaveField(babyid));
        }
        builder.append('#');
        if (token != null) {
            builder.append(escapeSoundwaveField(token));
        }
        return builder.toString();
    }

    /**
     * Puts a backslash before each '#' and each backslash so separators inside a field stay
     * distinguishable, e.g. a#b\c becomes a\#b\\c.
     */
    private String escapeSoundwaveField(String field) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < field.length(); i++) {
            char c = field.charAt(i);
            if (c == '#') {
                builder.append('\\');
            } else if (c == '\\') {
                builder.append('\\');
            }
            builder.append(c);
        }
        return builder.toString();
    }

    /**
     * 关闭所有配网页面
     * @param activity
     */
    public void closeAllConfigNetworkActivity(Activity activity){
        // LocalBroadcastManager delivers only within this app's process, to receivers registered
        // for this action string.
        Intent intent = new Intent(ACTION_BROADCAST_FINISH_ALL_CONFIG_NETWORK);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * 跳转到配网首页
     * @param activity
     */
    public void stepToFirstConfigNetworkActivity(Activity activity){
        Intent intent = new Intent(ACTION_BROADCAST_GO_TO_FIRST_CONFIG_PAGE);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }

    /**
     * Invoked when a clip started by playConfigWifiVoice finishes playing.
     */
    public interface MyOnCompletionListener {
        void onCompletion();
    }

}
