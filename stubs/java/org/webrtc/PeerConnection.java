// Stand-in for Android WebRTC (org.webrtc), whose native code cannot run on the JVM: only what the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Negotiates in text only. An offer or answer is a small SDP with one m-line per media kind (a=msid
 * names the track each side sends); a remote description naming a track not seen before reports it
 * through onAddTrack. Once both descriptions are set the connection gathers one host candidate, and a
 * remote candidate moves ICE from NEW through CHECKING to CONNECTED. No media flows. Observers are
 * called on the caller's thread, outside this object's lock.
 */
public class PeerConnection {
    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_REMOTE_OFFER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, DISCONNECTED, FAILED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum SdpSemantics { UNIFIED_PLAN }

    public enum ContinualGatheringPolicy { GATHER_CONTINUALLY }

    public enum IceTransportsType { ALL, RELAY }

    public enum BundlePolicy { MAXBUNDLE }

    public enum RtcpMuxPolicy { REQUIRE }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(String url, String username, String password) {
            this.urls = Collections.singletonList(url);
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String url) {
            return new Builder(url);
        }

        public static class Builder {
            private final String url;
            private String username = "";
            private String password = "";

            private Builder(String url) {
                this.url = url;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(url, username, password);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public SdpSemantics sdpSemantics;
        public ContinualGatheringPolicy continualGatheringPolicy;
        public IceTransportsType iceTransportsType;
        public BundlePolicy bundlePolicy;
        public RtcpMuxPolicy rtcpMuxPolicy;

        /**
         * Every field other than the servers stays null here, whereas WebRTC's constructor gives
         * each of them a default value.
         */
        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private final Observer observer;
    private final long sessionId = ThreadLocalRandom.current().nextLong(1L, Long.MAX_VALUE);
    private final String iceUfrag = UUID.randomUUID().toString().substring(0, 8);
    private final String icePwd = UUID.randomUUID().toString().replace("-", "");
    private int sdpVersion;
    private final List<RtpSender> senders = new ArrayList<>();
    /** The media kind of each negotiated m-line, by index. */
    private final List<String> mediaKinds = new ArrayList<>();
    private final Map<String, MediaStreamTrack> remoteTracks = new HashMap<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SignalingState signalingState = SignalingState.STABLE;
    private IceConnectionState iceState = IceConnectionState.NEW;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    /** The description an offer replaced, restored by a rollback. */
    private SessionDescription beforeOffer;
    private boolean gathered;

    PeerConnection(Observer observer) {
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track, streamIds.isEmpty() ? "-" : streamIds.get(0));
        synchronized (this) {
            senders.add(sender);
        }
        return sender;
    }

    public synchronized List<RtpSender> getSenders() {
        return new ArrayList<>(senders);
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public synchronized SessionDescription getLocalDescription() {
        return localDescription;
    }

    /**
     * The constraints are ignored here, so keys such as OfferToReceiveAudio or OfferToReceiveVideo
     * add no m-line, unlike WebRTC, which honours them when it builds the offer.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        create(sdpObserver, SessionDescription.Type.OFFER);
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        create(sdpObserver, SessionDescription.Type.ANSWER);
    }

    private void create(SdpObserver sdpObserver, SessionDescription.Type type) {
        String text = null;
        String error = null;
        synchronized (this) {
            if (signalingState == SignalingState.CLOSED) {
                error = "PeerConnection is closed.";
            } else if (type == SessionDescription.Type.ANSWER && signalingState != SignalingState.HAVE_REMOTE_OFFER) {
                error = "PeerConnection cannot create an answer in a state other than have-remote-offer.";
            } else {
                text = sdpText(type);
            }
        }
        if (error != null) {
            sdpObserver.onCreateFailure(error);
        } else {
            sdpObserver.onCreateSuccess(new SessionDescription(type, text));
        }
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        setDescription(true, sdpObserver, sdp);
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        setDescription(false, sdpObserver, sdp);
    }

    private void setDescription(boolean local, SdpObserver sdpObserver, SessionDescription sdp) {
        List<RtpReceiver> receivers = new ArrayList<>();
        List<MediaStream> streams = new ArrayList<>();
        SignalingState before;
        SignalingState after;
        String error;
        synchronized (this) {
            before = signalingState;
            error = apply(local, sdp, receivers, streams);
            after = signalingState;
        }
        if (error != null) {
            sdpObserver.onSetFailure(error);
            return;
        }
        if (after != before) observer.onSignalingChange(after);
        for (int i = 0; i < receivers.size(); i++) {
            observer.onAddTrack(receivers.get(i), new MediaStream[] {streams.get(i)});
        }
        sdpObserver.onSetSuccess();
        progress();
    }

    /** Applies a description of one side under the offer/answer rules; returns the error, or null. */
    private String apply(boolean local, SessionDescription sdp, List<RtpReceiver> receivers, List<MediaStream> streams) {
        if (signalingState == SignalingState.CLOSED) return "PeerConnection is closed.";
        if (sdp == null || sdp.type == null) return "SessionDescription is NULL.";
        SignalingState own = local ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.HAVE_REMOTE_OFFER;
        SignalingState other = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        boolean allowed = sdp.type == SessionDescription.Type.OFFER
                ? signalingState == SignalingState.STABLE || signalingState == own
                : signalingState == (sdp.type == SessionDescription.Type.ANSWER ? other : own);
        if (!allowed) {
            return "Failed to set " + (local ? "local " : "remote ") + sdp.type + " sdp: Called in wrong state: " + signalingState;
        }
        SessionDescription applied = sdp;
        if (sdp.type == SessionDescription.Type.ROLLBACK) {
            applied = beforeOffer;
        } else {
            if (sdp.description == null || !sdp.description.startsWith("v=0")) return "Failed to parse SessionDescription.";
            readMedia(sdp.description, local, receivers, streams);
        }
        if (sdp.type == SessionDescription.Type.OFFER && signalingState == SignalingState.STABLE) {
            beforeOffer = local ? localDescription : remoteDescription;
        }
        if (local) {
            localDescription = applied;
        } else {
            remoteDescription = applied;
        }
        signalingState = sdp.type == SessionDescription.Type.OFFER ? own : SignalingState.STABLE;
        return null;
    }

    /** Records the kind of each m-line; on the remote side, adds a receiver for each track not seen before. */
    private void readMedia(String text, boolean local, List<RtpReceiver> receivers, List<MediaStream> streams) {
        int index = -1;
        String kind = null;
        for (String line : text.split("\r?\n")) {
            if (line.startsWith("m=") && line.indexOf(' ') > 2) {
                kind = line.substring(2, line.indexOf(' '));
                if (++index >= mediaKinds.size()) mediaKinds.add(kind);
            } else if (!local && kind != null && line.startsWith("a=msid:")) {
                String[] ids = line.substring(7).trim().split(" ");
                String trackId = ids[ids.length - 1];
                if (remoteTracks.containsKey(trackId)) continue;
                MediaStreamTrack track = "video".equals(kind) ? new VideoTrack(trackId) : new AudioTrack(trackId);
                remoteTracks.put(trackId, track);
                MediaStream stream = new MediaStream(ids[0]);
                if (track instanceof VideoTrack) stream.videoTracks.add((VideoTrack) track);
                receivers.add(new RtpReceiver(track));
                streams.add(stream);
            }
        }
    }

    /** An offer carries the negotiated m-lines plus one for each kind of local track not yet in them. */
    private String sdpText(SessionDescription.Type type) {
        List<String> kinds = new ArrayList<>(mediaKinds);
        if (type == SessionDescription.Type.OFFER) {
            for (RtpSender sender : senders) {
                if (!kinds.contains(sender.track().kind())) kinds.add(sender.track().kind());
            }
        }
        StringBuilder out = new StringBuilder("v=0\r\no=- " + sessionId + " " + (++sdpVersion) + " IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n");
        if (!kinds.isEmpty()) {
            out.append("a=group:BUNDLE");
            for (int i = 0; i < kinds.size(); i++) out.append(' ').append(i);
            out.append("\r\n");
        }
        for (int i = 0; i < kinds.size(); i++) {
            String kind = kinds.get(i);
            boolean audio = "audio".equals(kind);
            RtpSender sender = null;
            for (RtpSender s : senders) {
                if (sender == null && s.track().kind().equals(kind)) sender = s;
            }
            // Each m-line lists fixed codecs, opus for audio and VP8 and H264 otherwise, whatever
            // factories were given, unlike WebRTC, which offers the codecs its encoder and decoder
            // factories support.
            out.append("m=").append(kind).append(audio ? " 9 UDP/TLS/RTP/SAVPF 111\r\n" : " 9 UDP/TLS/RTP/SAVPF 96 102\r\n")
                    .append("c=IN IP4 0.0.0.0\r\n")
                    .append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
                    .append("a=ice-pwd:").append(icePwd).append("\r\n")
                    .append(type == SessionDescription.Type.OFFER ? "a=setup:actpass\r\n" : "a=setup:active\r\n")
                    .append("a=mid:").append(i).append("\r\n")
                    .append(sender != null ? "a=sendrecv\r\n" : "a=recvonly\r\n");
            if (sender != null) out.append("a=msid:").append(sender.streamId).append(' ').append(sender.track().id()).append("\r\n");
            out.append("a=rtcp-mux\r\n");
            out.append(audio
                    ? "a=rtpmap:111 opus/48000/2\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n"
                    : "a=rtpmap:96 VP8/90000\r\na=rtpmap:102 H264/90000\r\na=fmtp:102 packetization-mode=1;profile-level-id=42e01f\r\n");
        }
        return out.toString();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            if (signalingState == SignalingState.CLOSED || remoteDescription == null || candidate == null) return false;
            remoteCandidates.add(candidate);
        }
        progress();
        return true;
    }

    /** Gathers the host candidate once both descriptions exist, and connects once a remote candidate is known. */
    private void progress() {
        IceCandidate candidate = null;
        boolean connect = false;
        synchronized (this) {
            if (signalingState == SignalingState.CLOSED || localDescription == null || remoteDescription == null) return;
            if (!gathered) {
                gathered = true;
                candidate = new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 " + UUID.randomUUID() + ".local "
                        + ThreadLocalRandom.current().nextInt(49152, 65536) + " typ host generation 0 ufrag " + iceUfrag);
            }
            if (iceState == IceConnectionState.NEW && !remoteCandidates.isEmpty()) {
                iceState = IceConnectionState.CONNECTED;
                connect = true;
            }
        }
        if (candidate != null) {
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(candidate);
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
        }
        if (connect) {
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        }
    }

    /**
     * Always returns true and changes nothing, unlike WebRTC, which applies the limits to its send
     * bitrate and can report failure.
     */
    public boolean setBitrate(Integer min, Integer current, Integer max) {
        return true;
    }

    /** No media flows, so the report holds no entries. */
    public void getStats(RTCStatsCollectorCallback callback) {
        callback.onStatsDelivered(new RTCStatsReport(Collections.emptyMap()));
    }

    public void close() {
        synchronized (this) {
            if (signalingState == SignalingState.CLOSED) return;
            signalingState = SignalingState.CLOSED;
            iceState = IceConnectionState.CLOSED;
        }
        observer.onSignalingChange(SignalingState.CLOSED);
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }

    /** Closes the connection; there is no native object to free. */
    public void dispose() {
        close();
    }
}
