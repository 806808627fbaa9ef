/*
 * Maps each outbound SDP to an offer or answer csig envelope that carries the group id, the call
 * id and the SDP text, then passes it to sealCsig for that peer.
 */
package com.tortara.app.data.repository

import call.signaling.OutboundSdp
import kotlinx.coroutines.flow.FlowCollector
import org.webrtc.SessionDescription

/**
 * Seals each outbound SDP offer or answer as a csig envelope to its peer.
 **/
internal class GroupRepositoryImplSdpCollector(private val groupRepository: GroupRepositoryImpl, private val gid: String, private val callId: String) : FlowCollector<OutboundSdp> {
    override suspend fun emit(value: OutboundSdp) {
        // Any type other than OFFER is labelled answer.
        val sdpT = if (value.sdp.type == SessionDescription.Type.OFFER) "offer" else "answer"
        val env = GroupRepositoryImpl.Env(gid = gid, kind = "csig", callId = callId, csig = sdpT, sdp = value.sdp.description, ts = System.currentTimeMillis())
        groupRepository.sealCsig(value.peerId, env)
    }
}
