// Stand-in for Android WebRTC (org.webrtc), whose native code cannot run on the JVM: only what the app calls.
package org.webrtc;

/** Receives video frames; no frames are produced on the JVM. */
public interface VideoSink {
}
