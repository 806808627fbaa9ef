/*
 * Opens a new encrypted TypexDatabase with a freshly generated passphrase before each test and
 * closes it afterwards. The tests check that the chat and message DAOs return domain objects
 * intact and that messages are tied to their chat. storeChatWithMessage writes the chat a:b
 * between participants a and b, plus one message m1 in it, and both tests start from that state.
 */
package com.tortara.app.data.local

import android.database.sqlite.SQLiteConstraintException
import com.tortara.app.data.local.entity.ChatEntity
import com.tortara.app.data.local.entity.MessageEntity
import com.tortara.app.domain.model.Chat
import com.tortara.app.domain.model.DecryptedMessage
import com.tortara.app.domain.model.User
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The database as ServiceFactory (binding 12) opens it, through its DAOs. */
@RunWith(RobolectricTestRunner::class)
class TypexDatabaseTest {
    /**
     * Assigned in open() before each test and closed in close() after it.
     */
    private lateinit var db: TypexDatabase

    @Before
    fun open() {
        db = TypexDatabase.createEncrypted(RuntimeEnvironment.getApplication(), TypexDatabase.generatePassphrase())
    }

    @After
    fun close() = db.close()

    private suspend fun storeChatWithMessage() {
        val peer = User(id = "b", username = "bob", x25519PublicKey = "xk")
        db.chatDao().insertChat(ChatEntity.fromDomain(Chat(id = "a:b", participant1 = "a", participant2 = "b", otherUser = peer)))
        db.messageDao().insertMessage(MessageEntity.fromDomain(DecryptedMessage(id = "m1", content = "hi", senderId = "a"), "a:b"))
    }

    @Test
    fun chatAndMessageComeBackFromTheDaos() = runBlocking {
        storeChatWithMessage()
        // Passes the participants in the reverse order from participant1 and participant2 as
        // stored, and the chat must still be found.
        val chat = db.chatDao().getChatByParticipants("b", "a")!!.toDomain()
        assertEquals("bob", chat.otherUser!!.username)
        // getMessagesByChatId returns a flow, and first() takes its current list.
        assertEquals(listOf("hi"), db.messageDao().getMessagesByChatId("a:b").first().map { it.toDomain().content })
    }

    @Test
    fun deletingAChatDeletesItsMessagesAndOrphansAreRefused() = runBlocking {
        storeChatWithMessage()
        // Deleting the chat must also remove its message.
        db.chatDao().deleteChat("a:b")
        assertNull(db.messageDao().getMessageById("m1"))
        // runCatching keeps the expected failure as a value so its type can be checked. A message
        // whose chatId names no chat must be rejected with a constraint exception rather than
        // stored.
        val orphan = runCatching { db.messageDao().insertMessage(MessageEntity(id = "m2", chatId = "nope", senderId = "a", content = "x")) }
        assertTrue(orphan.exceptionOrNull() is SQLiteConstraintException)
    }
}
