/*
 * Adapts a media-layer audio recorder to the voiceengine IAudioRecord interface by forwarding
 * every call unchanged to the wrapped recorder. The only translation is in setRecordCallback,
 * which wraps a voiceengine callback in a media-layer callback so recorded PCM chunks reach the
 * caller. All state, format queries and the start, read, stop, release lifecycle belong to the
 * delegate.
 */
package unnamed;

import com.minonix.live.player.voiceengine.AudioRecordCallback;
import com.minonix.live.player.voiceengine.IAudioRecord;

import java.nio.ByteBuffer;

/**
 * 将media层的录音接口适配为voiceengine的IAudioRecord
 */
public class AudioRecordAdapter implements IAudioRecord{

    com.minonix.video.media.IAudioRecord delegate = null;
    public AudioRecordAdapter(com.minonix.video.media.IAudioRecord record)
    {
        // The assert runs only when JVM assertions are enabled; otherwise a null recorder is
        // stored and the first forwarded call throws NullPointerException.
        assert (record  != null);
        delegate = record;
    }

    @Override
    public boolean hasReadCallbackMethod() {
        return delegate.hasReadCallbackMethod();
    }

    @Override
    public void setRecordCallback(final AudioRecordCallback callback) {
        if(callback	!= null ){
            // Each non-null callback gets a fresh wrapper that passes each pcmData array straight
            // through to it.
            delegate.setRecordCallback(
                    new com.minonix.video.media.AudioRecordCallback() {
                @Override
                public void onRead(byte[] pcmData) {
                    callback.onRead(pcmData);
                }
            });
        }
        else{
            // A null callback is forwarded as null rather than wrapped.
            delegate.setRecordCallback(null);
        }
    }

    @Override
    public int getMinBufferSize()
    {
        return delegate.getMinBufferSize();
    }
    @Override
    public int getState()
    {
        return delegate.getState();
    }

    @Override
    public int getRecordingState()
    {
        return delegate.getRecordingState();
    }

    @Override
    public int getAudioSessionId()
    {
        return delegate.getAudioSessionId();
    }

    @Override
    public boolean hasAudioSessionId()
    {
        return delegate.hasAudioSessionId();
    }

    @Override
    public int getAudioFormat()
    {
        return delegate.getAudioFormat();
    }
    @Override
    public int getChannelCount()
    {
        return delegate.getChannelCount();
    }

    @Override
    public int getSampleRate()
    {
        return delegate.getSampleRate();
    }
    /**
     * 读取录音数据
     */
    @Override
    public int read(ByteBuffer data, int size)
    {
        return delegate.read(data, size);
    }

    /**
     * 开启录制
     */
    @Override
    public void startRecording()
    {
        delegate.startRecording();
    }
    /**
     * 停止录制
     */
    @Override
    public void stop()
    {
        delegate.stop();
    }

    /**
     * 释放资源
     */
    @Override
    public void release()
    {
        delegate.release();
    }
}
