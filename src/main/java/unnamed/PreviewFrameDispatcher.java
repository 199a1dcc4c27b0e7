/*
 * Sends one camera preview frame per setTarget call to a Handler: the frame bytes go as obj with
 * the preview width and height as arg1 and arg2, then the target is cleared so later frames are
 * dropped until it is set again.
 */
package unnamed;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * 预览帧数据派发类
 */
public final class PreviewFrameDispatcher implements Camera.PreviewCallback {

    private static final String TAG = PreviewFrameDispatcher.class.getSimpleName();

    /**
     * 预览尺寸来源
     */
    private final CameraConfigManager frameSource;

    /**
     * 数据接收方
     */
    private Handler handler;
    private int messageWhat;

    public PreviewFrameDispatcher(CameraConfigManager frameSource) {
        super();
        this.frameSource = frameSource;
    }

    /**
     * 设置数据接收方，派发一帧后接收方即被清除
     */
    public void setTarget(Handler handler, int msgType) {
        this.handler = handler;
        this.messageWhat = msgType;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point previewSize = frameSource.getPreviewSize();
        // Copied into a local so the null check and the send use the same handler.
        Handler handler = this.handler;
        if (data != null && previewSize != null && handler != null) {
            Message msg = handler.obtainMessage(messageWhat, previewSize.x, previewSize.y, data);
            msg.sendToTarget();
            this.handler = null;
        }
    }
}
