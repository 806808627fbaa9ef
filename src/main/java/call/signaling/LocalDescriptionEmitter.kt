/*
 * Forwards a session description to the call manager's signalEvents stream.
 */
package call.signaling

import org.webrtc.SessionDescription

    internal suspend fun emitLocalDescription(cm: CallManager, pc: SessionDescription) {
        cm.signalEvents.emit(pc)
    }
