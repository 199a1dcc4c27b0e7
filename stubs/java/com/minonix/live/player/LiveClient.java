/*
 * Stand-in for the native live media client (libroobomedia_jni), which is not served. Plain
 * stand-in: it keeps the settings the engine gives it and reports the client's events to the
 * observer from its own thread, as the native client does. No media flows: "connected" is reported
 * once a started client with a server address connects; snapshots write a blank frame and
 * recordings an empty file. What the audio device is told (microphone send, speaker play, volume)
 * is logged under the tag "LiveClient".
 */
package com.minonix.live.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps the settings and addresses it is given in instance and static fields, acting on them only
 * to log the audio ones. start, stop, connect, captureFrame and the record calls queue observer
 * callbacks on one single-thread executor, so callbacks reach the observer in the order the calls
 * were made. The connect outcome and client id are fixed when connect is called, not when its
 * callback runs. Each queued task reads the observer when it runs, so a callback that runs after
 * setObserver(null) or free is skipped. After free shuts the executor down, post drops new tasks
 * instead of throwing. A snapshot is a JPEG a quarter of the send size on each side, at least 1
 * pixel, for example 320x180 for the default 1280x720.
 */
public class LiveClient {

    private static final String TAG = "LiveClient";

    public interface LiveClientObserver {
        boolean OnDeviceError(int status);

        void OnClientStart(int type, int code);

        void OnConnectionEvent(int type, int code1, long code2);

        void OnVideoStreamNeeded(long sid, int needed);

        void OnVideoStreamSeen(long sid);

        void OnVideoStreamGone(long sid);

        void OnCaptureFrameDone(int code, String path);

        void OnVideoSizeUpdate(long sid, int width, int height);

        void OnFileRecorderEvent(int type, int code);

        void OnClientStoped();
    }

    private static String globalOptions;
    private static Surface previewSurface;
    private static int forceCaptureOrientation = -1;
    private static boolean captureReady = false;

    private final ExecutorService events = Executors.newSingleThreadExecutor();
    private volatile LiveClientObserver observer;

    private boolean hwEncode;
    private boolean hwDecode;
    private int sendWidth = 1280;
    private int sendHeight = 720;
    private int sendFps = 20;
    private boolean audioPlay;
    private boolean audioSend;
    private boolean videoPlay;
    private boolean videoSend;
    private final Map<Long, Surface> remoteSurfaces = new HashMap<Long, Surface>();
    private final Map<Long, VideoRenderer> remoteRenderers = new HashMap<Long, VideoRenderer>();
    private final Map<Long, String> remoteAddresses = new HashMap<Long, String>();
    private final Set<Long> receiveChannels = new HashSet<Long>();
    private String serverIp;
    private int serverPort;
    private String localIp;
    private int localPort;
    private long clientId;
    private String encryptCipher;
    private String encryptKey;
    private String decryptCipher;
    private String decryptKey;
    private int volume;
    private int volumeScale;
    private boolean started = false;
    private boolean connected = false;
    private String recordPath = null;

    public static void setGlobalOptions(String options) {
        globalOptions = options;
    }

    public static void initVideoCapture(Context context, Object capturer, int cameraId) {
        captureReady = true;
    }

    public static void setPreviewSurface(Surface surface) {
        previewSurface = surface;
    }

    public static void setForceCaptureOrientation(int orientation) {
        forceCaptureOrientation = orientation;
    }

    public void setObserver(LiveClientObserver observer) {
        this.observer = observer;
    }

    public void setEnableHwEncode(boolean enable) {
        hwEncode = enable;
    }

    public void setEnableHwDecode(boolean enable) {
        hwDecode = enable;
    }

    public void setSendVideoFormat(int width, int height, int fps) {
        sendWidth = width;
        sendHeight = height;
        sendFps = fps;
    }

    public void setEnableAudioPlay(boolean enable) {
        audioPlay = enable;
        Log.i(TAG, "audio play " + (enable ? "on" : "off"));
    }

    public void setEnableAudioSend(boolean enable) {
        audioSend = enable;
        Log.i(TAG, "audio send " + (enable ? "on" : "off"));
    }

    public void setEnableVideoPlay(boolean enable) {
        videoPlay = enable;
    }

    public void setEnableVideoSend(boolean enable) {
        videoSend = enable;
    }

    public synchronized void setRemoteSurface(long sid, Surface surface) {
        if (surface == null) {
            remoteSurfaces.remove(sid);
        } else {
            remoteSurfaces.put(sid, surface);
        }
    }

    public synchronized void setRemoteVideoRenderer(long sid, VideoRenderer renderer) {
        if (renderer == null) {
            remoteRenderers.remove(sid);
        } else {
            remoteRenderers.put(sid, renderer);
        }
    }

    public void start() {
        started = true;
        post(new Runnable() {
            @Override
            public void run() {
                LiveClientObserver o = observer;
                if (o != null) {
                    o.OnClientStart(1, 0);
                }
            }
        });
    }

    public void stop() {
        started = false;
        connected = false;
        post(new Runnable() {
            @Override
            public void run() {
                LiveClientObserver o = observer;
                if (o != null) {
                    o.OnClientStoped();
                }
            }
        });
    }

    /**
     * Connects to the relay given by setServerAddress: event type 4 when it can, type 1 with
     * code -1 when the client is not started or has no server address.
     */
    public void connect() {
        final boolean ok = started && serverIp != null && serverIp.length() > 0 && serverPort > 0;
        connected = ok;
        final long id = clientId;
        post(new Runnable() {
            @Override
            public void run() {
                LiveClientObserver o = observer;
                if (o != null) {
                    if (ok) {
                        o.OnConnectionEvent(4, 0, id);
                    } else {
                        o.OnConnectionEvent(1, -1, id);
                    }
                }
            }
        });
    }

    public void disConnect() {
        connected = false;
    }

    public void free() {
        started = false;
        connected = false;
        observer = null;
        events.shutdown();
    }

    public void switchCamera() {
    }

    /**
     * Writes the current frame (blank here) as a JPEG to path.
     */
    public void captureFrame(final String path) {
        final int w = Math.max(1, sendWidth / 4);
        final int h = Math.max(1, sendHeight / 4);
        post(new Runnable() {
            @Override
            public void run() {
                int code = writeBlankFrame(path, w, h) ? 0 : -1;
                LiveClientObserver o = observer;
                if (o != null) {
                    o.OnCaptureFrameDone(code, path);
                }
            }
        });
    }

    public void startRecordFile(final String path, int type) {
        recordPath = path;
        post(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    File file = new File(path);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    ok = file.exists() || file.createNewFile();
                } catch (Exception e) {
                    ok = false;
                }
                LiveClientObserver o = observer;
                if (o != null) {
                    o.OnFileRecorderEvent(ok ? 1 : 3, ok ? 0 : -1);
                    if (ok) {
                        o.OnFileRecorderEvent(2, 0);
                    }
                }
            }
        });
    }

    public void stopRecordFile() {
        if (recordPath == null) {
            return;
        }
        recordPath = null;
        post(new Runnable() {
            @Override
            public void run() {
                LiveClientObserver o = observer;
                if (o != null) {
                    o.OnFileRecorderEvent(3, 0);
                }
            }
        });
    }

    /**
     * Whether the remote side already receives as many video streams as it can take.
     */
    public boolean remoteClientVPStreamFull() {
        return false;
    }

    public void setServerAddress(String ip, int port) {
        serverIp = ip;
        serverPort = port;
    }

    public void setClientId(long id) {
        clientId = id;
    }

    public synchronized void addRemoteAddress(long id, String ip, int port) {
        remoteAddresses.put(id, ip + ":" + port);
    }

    public void setLocalAddress(String ip, int port) {
        localIp = ip;
        localPort = port;
    }

    public void setStreamEncryption(String cipher, String key) {
        encryptCipher = cipher;
        encryptKey = key;
    }

    public void setStreamDecryption(String cipher, String key, long sid) {
        decryptCipher = cipher;
        decryptKey = key;
    }

    public synchronized void addVideoReceiveChannel(long sid) {
        receiveChannels.add(sid);
    }

    public void setAudioVolume(int volume, int scale) {
        this.volume = volume;
        this.volumeScale = scale;
        Log.i(TAG, "audio volume " + volume + " scale " + scale);
    }

    private void post(Runnable r) {
        if (!events.isShutdown()) {
            events.execute(r);
        }
    }

    private static boolean writeBlankFrame(String path, int w, int h) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            out = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            bitmap.recycle();
            return ok;
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }
}
