/*
 * Serializes each outbound ICE candidate and passes it, inside a csig envelope with the group and
 * call ids, to sealCsig addressed to the candidate's peer.
 */
package com.tortara.app.data.repository

import call.signaling.OutboundIce as OutboundIceCandidate
import kotlinx.coroutines.flow.FlowCollector

/**
 * Seals each outbound ICE candidate as a csig envelope to its peer.
 **/
internal class GroupRepositoryImplIceCollector(private val groupRepository: GroupRepositoryImpl, private val gid: String, private val callId: String) : FlowCollector<OutboundIceCandidate> {
    override suspend fun emit(value: OutboundIceCandidate) {
        // The candidate's three fields become a nested JSON string carried in the envelope's ice
        // field.
        val candJson = groupRepository.gson.toJson(mapOf("candidate" to value.candidate.sdp, "sdpMid" to value.candidate.sdpMid, "sdpMLineIndex" to value.candidate.sdpMLineIndex))
        val env = GroupRepositoryImpl.Env(gid = gid, kind = "csig", callId = callId, csig = "ice", ice = candJson, ts = System.currentTimeMillis())
        groupRepository.sealCsig(value.peerId, env)
    }
}
