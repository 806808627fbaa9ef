package com.tortara.app.crypto.mls

import uniffi.typex_mls.Incoming
import uniffi.typex_mls.MlsClient

/**
 * Thin wrapper over the Rust MLS core ([MlsClient]) for the E2EE integration.
 *
 * It exercises group creation, member add via a Welcome,
 * application-message encrypt/decrypt, and state export/import (reload).
 */
object MlsCore {

    /** Runs the full round-trip; returns true if alice↔bob works incl. after a state reload. */
    fun selfTest(): Boolean =
        try {
            // Fixed bytes 1..32, used only within this self-test.
            val epochSecret = ByteArray(32) { (it + 1).toByte() }
            val alice = MlsClient("alice".toByteArray())
            val bob = MlsClient("bob".toByteArray())

            alice.createGroup(epochSecret)

            // Alice adds Bob via a Welcome.
            val kp = bob.generateKeyPackage()
            // Bob's key package must exist before Alice adds him, and the Welcome must be
            // processed before Bob can decrypt.
            val addResult = alice.addMembers(epochSecret, listOf(kp))
            bob.processWelcome(addResult.welcome)

            // Alice → Bob
            val ok1 = appBytes(bob.processIncoming(epochSecret, alice.encrypt(epochSecret, "hello bob".toByteArray())))
                ?.let { String(it) } == "hello bob"

            // State export/import ("reload") for Alice, then a message still flows.
            val restored = MlsClient.fromState(alice.exportState())
            // The restored client must keep the group state, or Bob would not decrypt this
            // message.
            val ok2 = appBytes(bob.processIncoming(epochSecret, restored.encrypt(epochSecret, "after reload".toByteArray())))
                ?.let { String(it) } == "after reload"

            val passed = ok1 && ok2

            // Exercise the remaining client surface.
            alice.epoch(epochSecret)
            // The results are discarded; these calls only check that they do not throw.
            alice.members(epochSecret).size
            passed
        } catch (e: Throwable) {
            // Any exception in the round-trip counts as a failed self-test.
            false
        }

    /**
     * Non-application incoming results map to null, which makes the comparison false.
     */
    private fun appBytes(incoming: Incoming): ByteArray? =
        (incoming as? Incoming.Application)?.plaintext
}
