package unnamed;

import android.graphics.Point;
import android.hardware.Camera;

/**
 * 相机参数管理: the preview size the camera was set to.
 */
public final class CameraConfigManager {

    private final Camera camera;

    public CameraConfigManager(Camera camera) {
        this.camera = camera;
    }

    /**
     * 当前预览尺寸, null when the camera's parameters cannot be read
     */
    public Point getPreviewSize() {
        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            return size == null ? null : new Point(size.width, size.height);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
