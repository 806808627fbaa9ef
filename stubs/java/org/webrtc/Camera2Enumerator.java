// Stand-in for Android WebRTC (org.webrtc), whose native code cannot run on the JVM: only what the app calls.
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/** Lists the cameras the platform's CameraManager reports; its capturers keep state but deliver no frames. */
public class Camera2Enumerator {
    private final CameraManager cameraManager;

    public Camera2Enumerator(Context context) {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public String[] getDeviceNames() {
        try {
            return cameraManager.getCameraIdList();
        } catch (CameraAccessException e) {
            return new String[0];
        }
    }

    public boolean isFrontFacing(String deviceName) {
        return facing(deviceName) == CameraCharacteristics.LENS_FACING_FRONT;
    }

    public boolean isBackFacing(String deviceName) {
        return facing(deviceName) == CameraCharacteristics.LENS_FACING_BACK;
    }

    private int facing(String deviceName) {
        try {
            Integer facing = cameraManager.getCameraCharacteristics(deviceName).get(CameraCharacteristics.LENS_FACING);
            return facing == null ? -1 : facing;
        } catch (CameraAccessException | IllegalArgumentException e) {
            return -1;
        }
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The events handler is ignored and only the camera's facing is kept, unlike WebRTC, whose
        // capturer opens the named camera and reports its events to the handler.
        return new Capturer(isFrontFacing(deviceName));
    }

    private static final class Capturer implements CameraVideoCapturer {
        private boolean initialized;
        private boolean capturing;
        private boolean front;

        Capturer(boolean front) {
            this.front = front;
        }

        @Override
        public synchronized void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {
            // The helper, context and observer are ignored and only a flag is set, so no frames
            // ever reach the observer, unlike WebRTC's capturer.
            initialized = true;
        }

        @Override
        public synchronized void startCapture(int width, int height, int framerate) {
            if (!initialized) throw new IllegalStateException("CameraCapturer must be initialized before calling startCapture.");
            capturing = true;
        }

        /** Flips between the front and the back camera; the handler hears the new facing. */
        @Override
        public synchronized void switchCamera(CameraVideoCapturer.CameraSwitchHandler handler) {
            front = !front;
            if (handler != null) handler.onCameraSwitchDone(front);
        }

        @Override
        public synchronized void stopCapture() {
            capturing = false;
        }

        @Override
        public synchronized void dispose() {
            capturing = false;
            initialized = false;
        }

        @Override
        public boolean isScreencast() {
            return false;
        }
    }
}
