/*
 * Drives the uniffi MlsClient directly. A message encrypted after a key update must be refused by
 * a member that has not applied the update and by a client that was never added, and must decrypt
 * once the update commit has been processed.
 */
package com.tortara.app.crypto.mls

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.typex_mls.Incoming
import uniffi.typex_mls.MlsClient
import uniffi.typex_mls.MlsException

@RunWith(RobolectricTestRunner::class)
class MlsCoreTest {
    @Test
    fun nonMemberAndStaleEpochAreRefused() {
        val gid = "g1".toByteArray()
        val alice = MlsClient("alice".toByteArray())
        val bob = MlsClient("bob".toByteArray())
        alice.createGroup(gid)
        val add = alice.addMembers(gid, listOf(bob.generateKeyPackage()))
        bob.processWelcome(add.welcome)
        // updateKeys moves alice to a new epoch and returns the commit bob has to process, and the
        // message below is encrypted in that new epoch.
        val update = alice.updateKeys(gid)
        val wire = alice.encrypt(gid, "hi".toByteArray())
        // Bob is still an epoch behind, Carol was never added.
        assertThrows(MlsException::class.java) { bob.processIncoming(gid, wire) }
        assertThrows(MlsException::class.java) { MlsClient("carol".toByteArray()).processIncoming(gid, wire) }
        // Processing the update first gives CommitApplied, and then the same wire bytes that
        // failed before decrypt to the plaintext.
        assertEquals(Incoming.CommitApplied, bob.processIncoming(gid, update))
        assertArrayEquals("hi".toByteArray(), (bob.processIncoming(gid, wire) as Incoming.Application).plaintext)
    }
}
