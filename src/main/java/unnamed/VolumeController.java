/*
 * Maps the system media volume onto a LiveClient's audio volume while active. register listens for
 * volume-change broadcasts, and each one queues adjustVolume on the serial workExecutor.
 * adjustVolume reads the volume percent, converts it to a client level and, only when that level
 * differs from the last one sent, posts setAudioVolume to the caller-supplied volumeExecutor.
 * start and stop run on the same workExecutor, so changes to active stay ordered with the volume
 * checks. setClient and applyConfig should run before broadcasts arrive, since the receiver reads
 * liveClient and volumeScale when it fires.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.minonix.live.player.LiveClient;
import com.minonix.video.internal.config.ConfigStore;
import com.minonix.video.internal.session2.AudioController;
import com.minonix.video.internal.util.SerialExecutor;
import com.minonix.video.util.Logger;

public class VolumeController {

    private Logger logger = Logger.getLogger("AudioManager");

    private Context context;

    private AudioController audioController;
    private LiveClient liveClient;
    /**
     * Serializes start, stop and each volume check, so lastVolume and active are only written on
     * this executor.
     */
    private SerialExecutor workExecutor = new SerialExecutor("AudioManager");
    private SerialExecutor volumeExecutor;
    /**
     * Last level sent to the client; starting at 0 means the first check always sends, since the
     * computed level is at least 102.
     */
    private int lastVolume = 0;
    private int volumeScale = 1;

    private boolean active = false;


    public VolumeController(Context context, SerialExecutor volumeExecutor) {
        this.context = context.getApplicationContext();
        this.volumeExecutor = volumeExecutor;
        this.audioController = AudioController.getInstance(this.context, null);
    }

    public void applyConfig(ConfigStore config) {
        volumeScale = config.getIntegerOrDefault("volumeScale", 1);
    }


    public void setClient(LiveClient client) {
        this.liveClient = client;
    }

    public void start() {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                active = true;
                if (null != audioController) {
                    audioController.start();
                }
            }
        });
    }

    public void stop() {
        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                active = false;
                if (null != audioController) {
                    audioController.stop();
                }
            }
        });
    }

    public void register() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            // The receiver's onReceive runs on the main thread; the actual volume check is
            // deferred to workExecutor.
            context.registerReceiver(volumeReceiver, intentFilter);
        } catch (Exception e) {

        }
    }

    public void unregister() {

        try {
            context.unregisterReceiver(volumeReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * 接声音广播
     */
    private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                    int volumeType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                    logger.d("volume type" + volumeType);
                    // Passes the liveClient field as it is at receipt time; if it is null, the
                    // queued task skips setAudioVolume.
                    adjustVolume(liveClient);
                }
            }
        }
    };


    public void adjustVolume(final LiveClient client) {

        workExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (null != audioController && active) {
                    // 系统音量百分比换算到0~255，最低102
                    int clientVolume = Math.max(102, audioController.getVolumePercent() * 255 / 100);
                    logger.v("client volume = " + clientVolume);
                    if (lastVolume != clientVolume) {
                        lastVolume = clientVolume;
                        logger.v("adjust volume.");
                        final int max = clientVolume;
                        int volumeScale1 = volumeScale;
                        final int scale = clientVolume == 0 ? 0 : volumeScale1;
                        // max and scale are captured as finals so the volumeExecutor task sends
                        // the values from this check, not from later ones.
                        volumeExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (null != client) {
                                    client.setAudioVolume(max, scale);
                                }
                            }
                        });

                    }
                }
            }
        });


    }
}
