/*
 * Runs two MlsManager instances over the application's secure key storage: the graph's manager
 * creates the group, and one built with MlsManager_Factory joins it. The join goes through
 * prepareJoin, then addMembers with the ticket's key package, then completeJoin with the resulting
 * welcome. After that a message from the creator decrypts at the joiner, and both report the same
 * epoch. A secret exported from the group then seeds AmfManager's frank and verify.
 */
package com.tortara.app.crypto.mls

import androidx.test.core.app.ApplicationProvider
import com.tortara.app.SingletonCImpl
import com.tortara.app.TypexApplication
import com.tortara.app.crypto.amf.AmfManager_Factory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uniffi.typex_mls.Incoming

@RunWith(RobolectricTestRunner::class)
class MlsManagerTest {
    @Test
    fun memberAddedThroughAWelcomeReadsTheCreatorsMessage() = runBlocking {
        val graph = ApplicationProvider.getApplicationContext<TypexApplication>().generatedComponent() as SingletonCImpl
        val storage = graph.secureKeyStorageProvider
        val alice = graph.mlsManagerProvider.get()
        val bob = MlsManager_Factory(storage).get()
        val gid = "group-1".toByteArray()
        alice.createGroup(gid)
        val ticket = bob.prepareJoin()
        val bundle = alice.addMembers(gid, listOf(ticket.keyPackage))!!
        // completeJoin returns the id of the group that the welcome placed the joiner in, and it
        // must equal the creator's gid.
        assertArrayEquals(gid, bob.completeJoin(ticket.memberId, bundle.welcome))
        val wire = alice.encrypt(gid, "hello".toByteArray())
        assertEquals("hello", String((bob.processIncoming(gid, wire) as Incoming.Application).plaintext))
        assertEquals(alice.epoch(gid), bob.epoch(gid))
        val amf = AmfManager_Factory(storage).get()
        // A 64-byte secret exported under a fixed label seeds franking. verify accepts the franked
        // message and refuses a different message under the same commit, key and signature.
        val seed = alice.exportSecret(gid, "typex-amf-rcv-v1", 64u)
        val f = amf.frank(seed, "m".toByteArray())!!
        assertTrue(amf.verify(seed, amf.myAmfPublicKey(), "m".toByteArray(), f.commit, f.frankKey, f.sig))
        assertFalse(amf.verify(seed, amf.myAmfPublicKey(), "n".toByteArray(), f.commit, f.frankKey, f.sig))
    }
}
