/*
 * Plays voice clips through the shared VoicePlay instance and keeps a download cache of them under
 * Base.VOICE_CACHE_DIR. A cached clip is named by the MD5 of its key plus ".wav".
 * voiceFileIsExist, playVoice and downLoadVoice therefore find the same file when given the same
 * string, such as the download URL. A download first writes to a timestamped temp file, which is
 * renamed to the cached name on success before the caller's callback runs.
 */
package com.minonix.aklpudding.util;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.nordatra.commonapi.secure.MD5Util;
import com.lidroid.xutils.exception.HttpException;
import com.minonix.aklpudding.Base;
import com.minonix.aklpudding.GlobalApplication;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VoicePlayHelper {
  public static final String TAG = "VoicePlayHelper";

  /**
   * Created lazily by getInstance, which checks it twice around a lock on the class.
   */
  private static VoicePlayHelper instance = null;
  private VoicePlay voicePlay;

  private VoicePlayHelper() {
    voicePlay = VoicePlay.getInstance();
  }

  public static VoicePlayHelper getInstance() {
    if (instance == null) {
      synchronized (VoicePlayHelper.class) {
        if (instance == null) {
          instance = new VoicePlayHelper();
        }
      }
    }
    return instance;
  }

  public void playVoiceFile(File voiceFile,
                            MediaPlayer.OnCompletionListener onCompletionListener) {
    voicePlay.playFile(voiceFile, onCompletionListener);
  }

  public void playVoiceUrl(String voiceUrl,
                           MediaPlayer.OnCompletionListener onCompletionListener) {
    voicePlay.playUrl(voiceUrl, onCompletionListener);
  }

  public void releaseMediaPlayer() {
    voicePlay.releaseMediaPlayer();
  }

  public boolean voiceFileIsExist(String fileName) {
    File file = new File(Base.VOICE_CACHE_DIR + MD5Util.md5(fileName) + ".wav");
    return file.exists();
  }

  /**
   * Plays the cached clip only when it exists; otherwise nothing plays and the completion listener
   * is never called.
   */
  public void playVoice(String voiceFileName,
                        MediaPlayer.OnCompletionListener onCompletionListener) {
    File file = new File(Base.VOICE_CACHE_DIR + MD5Util.md5(voiceFileName) + ".wav");
    if (file.exists()) {
      playVoiceFile(file, onCompletionListener);
    }
  }

  public void downLoadVoice(String voceUrl,
                            final DownloadUtil.DownloadCallback downloadCallback) {
    // An empty or null URL is only logged, and none of the callback's methods is called.
    if (TextUtils.isEmpty(voceUrl)) {
      MLog.logi(TAG, "not download url is isEmpty");
      return;
    }

    String md5 = MD5Util.md5(voceUrl);
    final String videoDownloadFileName = md5 + ".wav";
    // The temp name adds a timestamp to the second. For a URL whose MD5 is H it becomes
    // H_yyyy-MM-dd-HH-mm-ss.temp, so partial data never sits at the final H.wav path that
    // voiceFileIsExist checks.
    String downLoadMp4TempFileName = md5 +
        "_" +
        new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINESE).format(Calendar.getInstance().getTime()) +
        ".temp";

    final String tempPath = Base.VOICE_CACHE_DIR + downLoadMp4TempFileName;
    final String videoDownloadPath = Base.VOICE_CACHE_DIR + videoDownloadFileName;

    DownloadUtil.download(GlobalApplication.mApp, voceUrl, videoDownloadFileName, tempPath,
                          new DownloadUtil.DownloadCallback() {

      @Override
      public void success() throws IOException {
        MLog.logi(TAG, "download " + tempPath + " success!!!");
        // The rename result is only logged; the caller's success is forwarded whether or not the
        // file reached videoDownloadPath.
        boolean renameSuccess = FileUtil.renameFile(tempPath, videoDownloadPath);
        MLog.logi(TAG, "download renameSuccess:" + renameSuccess + " success!!!  " +
            "videoDownloadPath:" + videoDownloadPath);

        // downloadCallback may be null, in which case each event is only logged.
        if (downloadCallback != null) {
          downloadCallback.success();
        }
      }

      @Override
      public void fail(HttpException e, String msg) {
        MLog.loge(TAG, "download " + tempPath + " failed !!! msg："+ msg);
        if (downloadCallback != null) {
          downloadCallback.fail(e, msg);
        }

      }

      @Override
      public void downloading(long total, long current, boolean isUploading) {
        MLog.logi(TAG, "download total:" + total + " current:" + current);
        if (downloadCallback != null) {
          downloadCallback.downloading(total, current, isUploading);
        }

      }
    });
  }
}
