// Stand-in for Android WebRTC (org.webrtc), whose native code cannot run on the JVM: only what the app calls.
package org.webrtc;

/** Where a capturer delivers frames; no frames are captured on the JVM. */
public interface CapturerObserver {
}
