// Stand-in for Android WebRTC (org.webrtc), whose native code cannot run on the JVM: only what the app calls.
package org.webrtc;

/** Sends one local track; its parameters hold one encoding, as a single-layer sender has. */
public class RtpSender {
    private final MediaStreamTrack track;
    final String streamId;
    private RtpParameters parameters = new RtpParameters();

    RtpSender(MediaStreamTrack track, String streamId) {
        this.track = track;
        this.streamId = streamId;
        parameters.encodings.add(new RtpParameters.Encoding());
    }

    public MediaStreamTrack track() {
        return track;
    }

    public RtpParameters getParameters() {
        return parameters;
    }

    public boolean setParameters(RtpParameters parameters) {
        // Accepts anything, unlike WebRTC, which returns false when it rejects the parameters.
        this.parameters = parameters;
        return true;
    }
}
