// Stand-in for Android WebRTC (org.webrtc), whose native code cannot run on the JVM: only what the app calls.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
