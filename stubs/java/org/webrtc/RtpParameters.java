// Stand-in for Android WebRTC (org.webrtc), whose native code cannot run on the JVM: only what the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    /**
     * WebRTC also has DISABLED, MAINTAIN_RESOLUTION and BALANCED.
     */
    public enum DegradationPreference { MAINTAIN_FRAMERATE }

    public static class Encoding {
        public Integer maxBitrateBps;
        public Integer minBitrateBps;
        public Integer maxFramerate;

        Encoding() {
        }
    }

    public DegradationPreference degradationPreference;
    public final List<Encoding> encodings = new ArrayList<>();

    RtpParameters() {
    }
}
