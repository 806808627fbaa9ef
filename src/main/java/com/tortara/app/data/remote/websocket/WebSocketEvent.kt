/*
 * Models the events that cross the app's WebSocket link as one sealed hierarchy: connection
 * lifecycle markers, events read from the server, and outbound commands. Outbound subclasses
 * override toJsonObject to build a Gson envelope with a top-level "type" string and a nested
 * "data" object. Inbound and lifecycle subclasses keep the base method, which yields an empty
 * object. Call signaling goes out under one "webrtc_signal" type, with an inner "type" of offer,
 * answer, ice or hangup, while inbound call events use their own classes.
 */
package com.tortara.app.data.remote.websocket

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

sealed class WebSocketEvent {
    /**
     * Returns a fresh empty object, so serializing an event that does not override this (Connected
     * or NewMessage, say) produces {} rather than failing. Only the outbound classes further down
     * override it.
     */
    open fun toJsonObject(): JsonObject {
        return JsonObject()
    }

    /**
     * A data object is a single instance with a readable toString, so it can be matched with `is`
     * or `==` in a `when` over the sealed class.
     */
    data object Connected : WebSocketEvent()
    /**
     * Carries the close code and reason as plain values; nothing in this class interprets them.
     */
    data class Disconnected(val code: Int, val reason: String) : WebSocketEvent()
    data class Error(val message: String) : WebSocketEvent()

    // Received from server
    data class Unknown(val rawJson: String) : WebSocketEvent()

    /**
     * Only messageId, receiverId, chatId and createdAt are required. senderId, payload and
     * sealedPackage may be null, the crypto fields default to null, and type defaults to "text"
     * when not supplied. createdAt stays an unparsed string.
     */
    data class NewMessage(
        val messageId: String,
        val senderId: String?,
        val receiverId: String,
        val chatId: String,
        val payload: String?,
        val sealedPackage: String?,
        val encryptedData: String? = null,
        val iv: String? = null,
        val signature: String? = null,
        val ephemeralPublicKey: String? = null,
        val senderBackup: String? = null,
        val senderBackupIv: String? = null,
        val type: String = "text",
        val sequenceNumber: Int? = null,
        val createdAt: String,
        val fileId: String? = null
    ) : WebSocketEvent()

    data class MessageRead(
        val messageId: String,
        val chatId: String
    ) : WebSocketEvent()

    data class TypingStatus(
        val userId: String,
        val isTyping: Boolean
    ) : WebSocketEvent()

    data class OnlineStatus(
        val userId: String,
        val isOnline: Boolean
    ) : WebSocketEvent()

    /**
     * Holds many online flags in one event. A Map keeps one value per key, so a repeated key
     * leaves only the last value put in by whoever builds it.
     */
    data class OnlineStatuses(
        val statuses: Map<String, Boolean>
    ) : WebSocketEvent()

    data class ContactRequest(
        val requestId: String,
        val fromId: String
    ) : WebSocketEvent()

    data class ContactRequestAccepted(
        val byId: String,
        val chatId: String
    ) : WebSocketEvent()

    // Received E2E Calling events
    data class IncomingCallOffer(
        val callId: String,
        val fromUserId: String,
        val sdp: String,
        val isVideo: Boolean
    ) : WebSocketEvent()

    data class IncomingCallAnswer(
        val callId: String,
        val fromUserId: String,
        val sdp: String
    ) : WebSocketEvent()

    /**
     * sdpMid may be null but sdpMLineIndex is always an Int, matching the fields that IceCandidate
     * sends out.
     */
    data class IncomingIceCandidate(
        val callId: String,
        val fromUserId: String,
        val candidate: String,
        val sdpMid: String?,
        val sdpMLineIndex: Int
    ) : WebSocketEvent()

    data class IncomingHangup(
        val callId: String,
        val fromUserId: String
    ) : WebSocketEvent()

    /**
     * Same shape as IncomingCallOffer except that the peer is named senderId instead of
     * fromUserId. Which of the two classes is created depends on the code that decodes incoming
     * frames.
     */
    data class ReceivedCallOffer(
        val callId: String,
        val senderId: String,
        val sdp: String,
        val isVideo: Boolean
    ) : WebSocketEvent()

    data class ReceivedCallAnswer(
        val callId: String,
        val senderId: String,
        val sdp: String
    ) : WebSocketEvent()

    data class ReceivedIceCandidate(
        val callId: String,
        val senderId: String,
        val candidate: String,
        val sdpMid: String?,
        val sdpMLineIndex: Int
    ) : WebSocketEvent()

    /**
     * CallRejected, CallEnded and CallAccepted carry the same callId and senderId pair, so only
     * the class tells them apart.
     */
    data class CallRejected(
        val callId: String,
        val senderId: String
    ) : WebSocketEvent()

    data class CallEnded(
        val callId: String,
        val senderId: String
    ) : WebSocketEvent()

    // Rendezvous messages
    data class RendezvousMessage(
        val rid: String,
        val seq: Long,
        val sealedPayload: String,
        val kind: String
    ) : WebSocketEvent()

    data class CallAccepted(val callId: String, val senderId: String) : WebSocketEvent()


    // Outbound message events
    data class SendMessage(
        val receiverId: String,
        val payload: String,
        val sealedPackage: String? = null
    ) : WebSocketEvent() {
        // Example: receiverId "u2" and payload "p" give
        // {"type":"message","data":{"receiverId":"u2","payload":"p"}}.
        override fun toJsonObject(): JsonObject {
            val root = JsonObject()
            root.addProperty("type", "message")
            val dataObj = JsonObject()
            dataObj.addProperty("receiverId", receiverId)
            dataObj.addProperty("payload", payload)
            // A null sealedPackage leaves the key out entirely rather than writing a JSON null.
            sealedPackage?.let { dataObj.addProperty("sealedPackage", it) }
            root.add("data", dataObj)
            return root
        }
    }

    data class Typing(val userId: String, val isTyping: Boolean) : WebSocketEvent() {
        override fun toJsonObject(): JsonObject {
            val root = JsonObject()
            root.addProperty("type", "typing")
            val dataObj = JsonObject()
            dataObj.addProperty("userId", userId)
            // Wrapping the Boolean in a JsonPrimitive makes isTyping a JSON true or false literal,
            // not a string.
            dataObj.add("isTyping", JsonPrimitive(isTyping))
            root.add("data", dataObj)
            return root
        }
    }

    /**
     * Example: ["a","b"] becomes {"type":"get_online_statuses","data":{"userIds":["a","b"]}}, and
     * an empty list sends an empty array.
     */
    data class RequestOnlineStatuses(val userIds: List<String>) : WebSocketEvent() {
        override fun toJsonObject(): JsonObject {
            val root = JsonObject()
            root.addProperty("type", "get_online_statuses")
            val dataObj = JsonObject()
            val listArr = JsonArray()
            // Ids are added in list order, and duplicates are kept as separate array entries.
            for (id in userIds) {
                listArr.add(if (id != null) JsonPrimitive(id) else JsonNull.INSTANCE)
            }
            dataObj.add("userIds", listArr)
            root.add("data", dataObj)
            return root
        }
    }

    data class SendCallOffer(
        val callId: String,
        val toUserId: String,
        val sdp: String,
        val isVideo: Boolean = false
    ) : WebSocketEvent() {
        /**
         * Keys inside data are snake_case, unlike the camelCase used by message and typing.
         * isVideo is sent as call_type, with "video" for true and "audio" for false.
         */
        override fun toJsonObject(): JsonObject {
            val root = JsonObject()
            root.addProperty("type", "webrtc_signal")
            val dataObj = JsonObject()
            dataObj.addProperty("type", "offer")
            dataObj.addProperty("call_id", callId)
            dataObj.addProperty("to_user_id", toUserId)
            dataObj.addProperty("call_type", if (isVideo) "video" else "audio")
            dataObj.addProperty("sdp", sdp)
            root.add("data", dataObj)
            return root
        }
    }

    data class SendCallAnswer(
        val callId: String,
        val toUserId: String,
        val sdp: String,
        val isVideo: Boolean = false
    ) : WebSocketEvent() {
        /**
         * Identical to SendCallOffer except that the inner type is "answer". Because isVideo
         * defaults to false, an answer reports "audio" unless the caller sets it.
         */
        override fun toJsonObject(): JsonObject {
            val root = JsonObject()
            root.addProperty("type", "webrtc_signal")
            val dataObj = JsonObject()
            dataObj.addProperty("type", "answer")
            dataObj.addProperty("call_id", callId)
            dataObj.addProperty("to_user_id", toUserId)
            dataObj.addProperty("call_type", if (isVideo) "video" else "audio")
            dataObj.addProperty("sdp", sdp)
            root.add("data", dataObj)
            return root
        }
    }

    data class IceCandidate(
        val callId: String,
        val toUserId: String,
        val candidate: String,
        val sdpMid: String?,
        val sdpMLineIndex: Int
    ) : WebSocketEvent() {
        override fun toJsonObject(): JsonObject {
            val root = JsonObject()
            root.addProperty("type", "webrtc_signal")
            val dataObj = JsonObject()
            dataObj.addProperty("type", "ice")
            dataObj.addProperty("call_id", callId)
            dataObj.addProperty("to_user_id", toUserId)

            // The candidate goes in its own nested object with camelCase keys, for example
            // {"candidate":"...","sdpMLineIndex":0}. sdpMid is added only when it is non-null.
            val candidateObj = JsonObject()
            candidateObj.addProperty("candidate", candidate)
            sdpMid?.let { candidateObj.addProperty("sdpMid", it) }
            // sdpMLineIndex is written as a JSON number, not a string.
            candidateObj.add("sdpMLineIndex", JsonPrimitive(sdpMLineIndex))
            dataObj.add("candidate", candidateObj)

            root.add("data", dataObj)
            return root
        }
    }

    data class Hangup(
        val callId: String,
        val toUserId: String
    ) : WebSocketEvent() {
        /**
         * A hangup carries only the call and target ids, with no sdp or call_type.
         */
        override fun toJsonObject(): JsonObject {
            val root = JsonObject()
            root.addProperty("type", "webrtc_signal")
            val dataObj = JsonObject()
            dataObj.addProperty("type", "hangup")
            dataObj.addProperty("call_id", callId)
            dataObj.addProperty("to_user_id", toUserId)
            root.add("data", dataObj)
            return root
        }
    }
}
