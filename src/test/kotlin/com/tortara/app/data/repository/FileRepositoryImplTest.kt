/*
 * Uploads a file from one account and downloads it from another, both on a HomeServer started for
 * the test. It checks that the bytes and metadata match and that a different key fails. files()
 * builds FileRepositoryImpl_Factory.newInstance from the account's retrofit APIs and key storage,
 * so each account reaches the repository only through its own storage and network setup.
 */
package com.tortara.app.data.repository

import com.tortara.app.crypto.FileEncryption
import com.tortara.app.crypto.MessageEncryption
import com.tortara.app.crypto.RatchetStorageImpl
import com.tortara.app.data.remote.api.FileApi
import com.tortara.app.data.remote.api.UserApi
import com.tortara.app.testhost.StandInAccount
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.homeserver.HomeServer

@RunWith(RobolectricTestRunner::class)
class FileRepositoryImplTest {
    /** The file repository as the graph builds it (ServiceFactory 44 / 45), for one account. */
    private fun files(account: StandInAccount) = FileRepositoryImpl_Factory.newInstance(
        account.retrofit!!.create(FileApi::class.java), FileEncryption(account.storage), account.storage,
        account.retrofit.create(UserApi::class.java), MessageEncryption(account.storage, RatchetStorageImpl(account.context)))

    @Test
    fun theRecipientGetsTheSameBytesAndAWrongPasswordGetsNothing() = runBlocking {
        HomeServer().start().use { server ->
            val alice = StandInAccount("fa", server)
            val bob = StandInAccount("fb", server)
            // More than one 256 KiB chunk.
            val bytes = ByteArray(600_000) { (it * 31 % 251).toByte() }
            val file = File(alice.context.cacheDir, "photo.jpg").apply { writeBytes(bytes) }
            // The chat id is the two account ids, sorted and joined by a colon, so both sides
            // derive the same id whoever sends.
            val chat = listOf(alice.id, bob.id).sorted().joinToString(":")

            // Uploads with the key as a string and downloads with the same key as bytes, and the
            // download must return the exact input. getOrThrow turns a failed result into a test
            // error.
            val sent = files(alice).uploadFile(file, chat, "secret-key", "image/jpeg").getOrThrow()
            val got = files(bob).downloadFile(sent.fileId, "secret-key".toByteArray()).getOrThrow()
            assertArrayEquals(bytes, got.fileData)
            assertEquals("photo.jpg", got.metadata.fileName)
            assertEquals(alice.id, got.metadata.senderId)

            // A different key must give a failed result, not wrong bytes.
            assertTrue(files(bob).downloadFile(sent.fileId, "other-key".toByteArray()).isFailure)
        }
    }
}
