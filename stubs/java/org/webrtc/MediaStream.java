// Stand-in for Android WebRTC (org.webrtc), whose native code cannot run on the JVM: only what the app calls.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    private final String id;
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
