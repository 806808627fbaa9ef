package com.tortara.app.calls

import android.os.Looper
import com.tortara.app.R
import com.tortara.app.testhost.StandInAccount
import com.tortara.app.testhost.StandInDevice
import com.tortara.app.testhost.StandInTypexApplication
import com.tortara.app.testhost.await
import com.tortara.app.testhost.viewModel
import com.tortara.app.ui.viewmodel.CallViewModel
import com.tortara.app.ui.viewmodel.CallViewModel.CallState
import com.tortara.app.ui.viewmodel.CallsViewModel
import com.tortara.app.ui.viewmodel.ConferenceCallViewModel
import com.tortara.app.ui.viewmodel.ConferenceGateViewModel
import com.tortara.app.ui.viewmodel.VideoChatsViewModel
import java.time.Duration
import com.tortara.app.domain.model.CallStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Calls between accounts on the home server stand-in, each through its own application graph. */
@RunWith(RobolectricTestRunner::class)
class CallsTest {
    private fun StandInDevice.call(callId: String, peer: String, incoming: Boolean, video: Boolean = false) =
        graph.viewModel<CallViewModel>(5).apply { initCall(callId, peer, incoming, video, autoAnswer = false) }

    /** Ann calls bob; her call once bob's device rings with it (as a video call when [video]). */
    private fun ring(ann: StandInDevice, bob: StandInDevice, callId: String, video: Boolean = false): CallViewModel {
        val annCall = ann.call(callId, bob.account.id, incoming = false, video = video)
        val bobCalls = bob.graph.callRepositoryProvider.get()
        await("ringing at bob") { bobCalls.incomingCalls.replayCache.any { it.callId == callId && (!video || it.isVideo) } }
        return annCall
    }

    /** Each keeps the other as a contact; the next connection subscribes the other's mailbox. */
    private fun contacts(a: StandInDevice, b: StandInDevice) {
        for ((d, other) in listOf(a to b, b to a)) {
            runBlocking { d.graph.contactRepositoryProvider.get().addContact(other.account.id, other.account.name) }
            d.graph.messageRepositoryProvider.get().run { disconnectWebSocket(); connectWebSocket() }
        }
    }

    @Test
    fun answeredVideoCallConnectsAndHangingUpEndsItOnBothSidesAndInBothTabs() {
        val ann = StandInDevice("ca1"); val bob = StandInDevice("cb1")
        contacts(ann, bob)
        val callId = UUID.randomUUID().toString()
        val annCall = ring(ann, bob, callId, video = true)
        val bobCall = bob.call(callId, ann.account.id, incoming = true, video = true)
        assertEquals(CallState.Incoming, bobCall.callState.value)
        bobCall.answerCall()
        await("connected") { annCall.callState.value == CallState.Connected && bobCall.callState.value == CallState.Connected }
        // The voice cloak is kept for the calls that follow.
        annCall.toggleVoiceCloak()
        assertEquals(true, ann.graph.viewModel<CallViewModel>(5).isVoiceCloak.value)

        annCall.endCall()
        await("ended at bob") { bobCall.callState.value == CallState.Ended }
        val history = bob.graph.viewModel<CallsViewModel>(6)
        val videoTab = bob.graph.viewModel<VideoChatsViewModel>(22)
        val tabs = CoroutineScope(Dispatchers.Unconfined).launch { launch { history.calls.collect {} }; videoTab.videoCalls.collect {} }
        await("history") { history.calls.value.any { it.id == callId && it.status == CallStatus.ENDED } }
        await("video tab") { videoTab.videoCalls.value.any { it.id == callId } }
        tabs.cancel()
    }

    @Test
    fun aDeclinedCallEndsAtTheCallerAsDeclined() {
        val ann = StandInDevice("ca4"); val bob = StandInDevice("cb4")
        contacts(ann, bob)
        val callId = UUID.randomUUID().toString()
        val annCall = ring(ann, bob, callId)
        bob.call(callId, ann.account.id, incoming = true).rejectCall()
        await("ended at ann") { annCall.callState.value == CallState.Ended }
        val annHistory = runBlocking { ann.graph.callRepositoryProvider.get().getCallHistory() }.getOrThrow()
        assertEquals(CallStatus.DECLINED, annHistory.first { it.id == callId }.status)
    }

    @Test
    fun aSecondCallerWhileTheCalleeIsInACallIsTurnedAwayAndLeftAsMissed() {
        val ann = StandInDevice("ca5"); val bob = StandInDevice("cb5"); val cat = StandInDevice("cc5")
        contacts(ann, bob); contacts(cat, bob)
        val first = UUID.randomUUID().toString()
        val bobCalls = bob.graph.callRepositoryProvider.get()
        ring(ann, bob, first)
        val bobCall = bob.call(first, ann.account.id, incoming = true).apply { answerCall() }
        await("connected") { bobCall.callState.value == CallState.Connected }

        val second = UUID.randomUUID().toString()
        val catCall = cat.call(second, bob.account.id, incoming = false)
        await("turned away") { catCall.callState.value == CallState.Ended }
        assertEquals(CallState.Connected, bobCall.callState.value)
        val missed = runBlocking { bobCalls.getCallHistory() }.getOrThrow().first { it.id == second }
        assertEquals(CallStatus.MISSED, missed.status)
    }

    @Test
    fun aCallNobodyAnswersEndsWithTheTimeout() {
        val ann = StandInDevice("ca2")
        val offline = StandInAccount("co2", StandInTypexApplication.server)
        val annCall = ann.call(UUID.randomUUID().toString(), offline.id, incoming = false)
        await("ringing") { annCall.callState.value == CallState.Ringing }
        val timeout = CallState.Error(ann.account.context.getString(R.string.call_timeout))
        await("timed out") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            annCall.callState.value == timeout
        }
    }

    @Test
    fun groupConferenceRingsTheMembersAndTheyJoin() {
        val ann = StandInDevice("ca3"); val bob = StandInDevice("cb3")
        val gid = ann.createGroup(bob)
        ann.graph.viewModel<ConferenceGateViewModel>(10).start(gid, isVideo = false)
        val bobGate = bob.graph.viewModel<ConferenceGateViewModel>(10)
        await("ring dialog at bob") { bobGate.incoming.value?.gid == gid }
        bobGate.accept(bobGate.incoming.value!!)
        val annRoom = ann.graph.viewModel<ConferenceCallViewModel>(9)
        val bobRoom = bob.graph.viewModel<ConferenceCallViewModel>(9)
        await("both in the room") {
            annRoom.participants.value.any { it.userId == bob.account.id && !it.connecting } &&
                bobRoom.participants.value.any { it.userId == ann.account.id && !it.connecting }
        }
        annRoom.hangUp()
        await("ann left") { ann.graph.viewModel<ConferenceGateViewModel>(10).active.value == null }
    }
}
