/*
 * Stand-in for the WebRTC Android library (org.webrtc with this tree's native additions), which is not served.
 * Plain stand-in: the camera capturer keeps its device and settings; no frames are captured.
 */
package org.webrtc;

public class VideoCapturerAndroid {

    public interface CameraErrorHandler {
        void onCameraError(String errorDescription);
    }

    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    private String deviceName;
    private final CameraErrorHandler errorHandler;
    private int forceOrientation = -1;
    private boolean disposed = false;

    private VideoCapturerAndroid(String deviceName, CameraErrorHandler errorHandler) {
        this.deviceName = deviceName;
        this.errorHandler = errorHandler;
    }

    public static VideoCapturerAndroid create(String deviceName, CameraErrorHandler errorHandler) {
        // An empty name gives null here, whereas the real capturer picks the first camera.
        if (deviceName == null || deviceName.length() == 0) {
            return null;
        }
        return new VideoCapturerAndroid(deviceName, errorHandler);
    }

    public void switchCamera(CameraSwitchHandler handler) {
        int count = CameraEnumerationAndroid.getDeviceCount();
        if (count < 2) {
            if (handler != null) {
                handler.onCameraSwitchError("No camera to switch to.");
            }
            return;
        }
        // This toggles between the front and back cameras by name, whereas the real capturer steps
        // to the next camera index.
        String front = CameraEnumerationAndroid.getNameOfFrontFacingDevice();
        boolean toFront = !deviceName.equals(front);
        deviceName = toFront ? front : CameraEnumerationAndroid.getNameOfBackFacingDevice();
        if (handler != null) {
            handler.onCameraSwitchDone(toFront);
        }
    }

    public void setForceOrientation(int orientation) {
        forceOrientation = orientation;
    }

    public void reopenCamera() {
        disposed = false;
    }

    public void dispose() {
        disposed = true;
    }
}
