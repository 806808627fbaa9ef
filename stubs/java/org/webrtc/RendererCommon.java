// Stand-in for Android WebRTC (org.webrtc), whose native code cannot run on the JVM: only what the app calls.
package org.webrtc;

public class RendererCommon {
    /**
     * Only SCALE_ASPECT_FILL here; WebRTC also has SCALE_ASPECT_FIT and SCALE_ASPECT_BALANCED.
     */
    public enum ScalingType { SCALE_ASPECT_FILL }

    /** Renderer events; callers pass null. */
    public interface RendererEvents {
    }
}
