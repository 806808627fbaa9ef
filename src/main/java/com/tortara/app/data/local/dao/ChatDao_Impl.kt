/*
 * Maps ChatEntity objects to and from rows of the chats table, using the RoomDatabase passed to
 * the constructor. Writes take three routes: an upsertion adapter for insertChat and insertChats,
 * an UPDATE OR ABORT adapter for updateChat, and seven pooled statements for single-column changes
 * and deletes, each run inside its own transaction. Reads bind a RoomSQLiteQuery, read the cursor
 * column by column and rebuild Instant and list fields through the same Converters instance that
 * the write binders use in the other direction. The Flow readers re-run their query whenever Room
 * reports a write to the chats table, so every write method here causes the open flows to emit
 * again.
 */
package com.tortara.app.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.EntityUpsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

import com.tortara.app.data.local.Converters
import com.tortara.app.data.local.entity.ChatEntity



import androidx.room.util.query

import java.time.Instant
import java.util.Collections
import java.util.concurrent.Callable

import kotlinx.coroutines.flow.Flow

/**
 * Implements ChatDao over one database. All adapters and shared statements are built once in init
 * against the database passed in, and every method reuses them. The suspend writers dispatch
 * through CoroutinesRoom.execute with the transaction flag set. The Flow readers keep one acquired
 * query for as long as their flow lives, and the one-shot readers release theirs after a single
 * read.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ChatDao_Impl(
  __db: RoomDatabase,
) : ChatDao {
  /**
   * The database every adapter, shared statement and query in this class is bound to. The write
   * methods also call beginTransaction, setTransactionSuccessful and endTransaction on it
   * directly.
   */
  private val __db: RoomDatabase

  /**
   * One Converters instance serves both the binders and the readers. fromInstant and
   * fromStringList encode values on write, and toInstant and toStringList decode them on read, so
   * the two directions must stay inverse for a row to come back equal to what was stored.
   */
  private val __converters: Converters = Converters()

  /**
   * Pairs the 28-column INSERT adapter with the plain UPDATE adapter built in init. The two bind
   * the same columns in the same order, so a change to one binder has to be copied into the other.
   */
  private val __upsertionAdapterOfChatEntity: EntityUpsertionAdapter<ChatEntity>

  /**
   * Used only by updateChat. It never inserts, so a chat whose id has no row is left absent and no
   * error is raised.
   */
  private val __updateAdapterOfChatEntity: EntityDeletionOrUpdateAdapter<ChatEntity>

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands out the same statement through
   * acquire. A caller binds fresh arguments every time and must call release afterwards so the
   * next caller can acquire it again.
   */
  private val __preparedStmtOfSetChatPinned: SharedSQLiteStatement

  /**
   * Rewrites the five last-message columns of one row together and leaves unreadCount and every
   * other column as they are.
   */
  private val __preparedStmtOfUpdateLastMessage: SharedSQLiteStatement

  /**
   * Adds to the count inside SQLite rather than reading it into Kotlin and writing it back, so the
   * result never depends on a count read earlier.
   */
  private val __preparedStmtOfIncrementUnreadCount: SharedSQLiteStatement

  /**
   * Puts the count back to 0 whatever its current value is.
   */
  private val __preparedStmtOfClearUnreadCount: SharedSQLiteStatement

  private val __preparedStmtOfDeleteChat: SharedSQLiteStatement

  /**
   * Matches a participant pair stored in either order. The SQL has four placeholders, which the
   * caller fills with its two ids twice.
   */
  private val __preparedStmtOfDeleteChatByParticipants: SharedSQLiteStatement

  /**
   * Has no WHERE clause, so running it empties the table.
   */
  private val __preparedStmtOfDeleteAllChats: SharedSQLiteStatement

  init {
    // The adapters below take the constructor parameter directly. The field holds the same
    // reference for the methods that run later.
    this.__db = __db
    // Inserts first; on a unique-constraint conflict the row is updated instead.
    this.__upsertionAdapterOfChatEntity = EntityUpsertionAdapter<ChatEntity>(object : EntityInsertionAdapter<ChatEntity>(__db) {
      // The column order here fixes the placeholder numbers that bind uses: id is 1 and
      // otherUserIsOnline is 28. Adding or reordering a column means renumbering this binder and
      // both UPDATE binders below.
      protected override fun createQuery(): String =
          "INSERT INTO `chats` (`id`,`type`,`name`,`avatar`,`ownerId`,`participant1`,`participant2`,`lastMessage`,`lastMessageAt`,`lastMessageType`,`lastMessageSenderId`,`lastMessageIsRead`,`unreadCount`,`isPinned`,`isMuted`,`isArchived`,`createdAt`,`updatedAt`,`memberIds`,`otherUserId`,`otherUserUsername`,`otherUserNickname`,`otherUserFirstName`,`otherUserLastName`,`otherUserAvatar`,`otherUserPublicKey`,`otherUserX25519PublicKey`,`otherUserIsOnline`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills the 28 placeholders from one entity. Nullable strings are checked first and bound
      // with bindNull, because bindString does not take null. The non-null id and type are bound
      // straight away.
      protected override fun bind(statement: SupportSQLiteStatement, entity: ChatEntity) {
        // id is the key that both the upsert's UPDATE fallback and updateChat match on at
        // placeholder 29.
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.type)
        if (entity.name == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.name)
        }
        if (entity.avatar == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.avatar)
        }
        if (entity.ownerId == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.ownerId)
        }
        if (entity.participant1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, entity.participant1)
        }
        if (entity.participant2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.participant2)
        }
        if (entity.lastMessage == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, entity.lastMessage)
        }
        // The stored form of the timestamp is whatever Converters.fromInstant returns. A null from
        // it is stored as SQL NULL, which the readers accept because lastMessageAt is nullable in
        // the entity.
        val _tmp: Long? = __converters.fromInstant(entity.lastMessageAt)
        if (_tmp == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp)
        }
        if (entity.lastMessageType == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, entity.lastMessageType)
        }
        if (entity.lastMessageSenderId == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, entity.lastMessageSenderId)
        }
        // Booleans are stored as 1 or 0. The readers treat any non-zero integer as true,
        // getAllChats sorts on isPinned, and getTotalUnreadCount compares isMuted with 0.
        val _tmp_1: Int = if (entity.lastMessageIsRead) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        // The count is written as whatever the entity carries. An upsert of an existing chat
        // therefore replaces any count that incrementUnreadCount has built up in the table, for
        // example turning a stored 5 back into the entity's 0.
        statement.bindLong(13, entity.unreadCount.toLong())
        val _tmp_2: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(14, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isMuted) 1 else 0
        statement.bindLong(15, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(16, _tmp_4.toLong())
        // createdAt and updatedAt are bound as NULL when fromInstant gives null. The readers stop
        // with an error whenever toInstant yields null for these two columns, so such a row could
        // not be read back.
        val _tmp_5: Long? = __converters.fromInstant(entity.createdAt)
        if (_tmp_5 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_5)
        }
        val _tmp_6: Long? = __converters.fromInstant(entity.updatedAt)
        if (_tmp_6 == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmp_6)
        }
        // memberIds is stored as the single string that fromStringList produces. The readers throw
        // if toStringList returns null for the stored value, so the two converter methods must
        // agree on the format.
        val _tmp_7: String? = __converters.fromStringList(entity.memberIds)
        if (_tmp_7 == null) {
          statement.bindNull(19)
        } else {
          statement.bindString(19, _tmp_7)
        }
        if (entity.otherUserId == null) {
          statement.bindNull(20)
        } else {
          statement.bindString(20, entity.otherUserId)
        }
        if (entity.otherUserUsername == null) {
          statement.bindNull(21)
        } else {
          statement.bindString(21, entity.otherUserUsername)
        }
        if (entity.otherUserNickname == null) {
          statement.bindNull(22)
        } else {
          statement.bindString(22, entity.otherUserNickname)
        }
        if (entity.otherUserFirstName == null) {
          statement.bindNull(23)
        } else {
          statement.bindString(23, entity.otherUserFirstName)
        }
        if (entity.otherUserLastName == null) {
          statement.bindNull(24)
        } else {
          statement.bindString(24, entity.otherUserLastName)
        }
        if (entity.otherUserAvatar == null) {
          statement.bindNull(25)
        } else {
          statement.bindString(25, entity.otherUserAvatar)
        }
        if (entity.otherUserPublicKey == null) {
          statement.bindNull(26)
        } else {
          statement.bindString(26, entity.otherUserPublicKey)
        }
        if (entity.otherUserX25519PublicKey == null) {
          statement.bindNull(27)
        } else {
          statement.bindString(27, entity.otherUserX25519PublicKey)
        }
        // otherUserIsOnline is the 28th and last placeholder of the INSERT and of the SET lists
        // below.
        val _tmp_8: Int = if (entity.otherUserIsOnline) 1 else 0
        statement.bindLong(28, _tmp_8.toLong())
      }
    }, object : EntityDeletionOrUpdateAdapter<ChatEntity>(__db) {
      // Has the same SET list as the INSERT plus a 29th placeholder for WHERE id. With no conflict
      // clause, SQLite applies its default ABORT behaviour to a constraint violation.
      protected override fun createQuery(): String =
          "UPDATE `chats` SET `id` = ?,`type` = ?,`name` = ?,`avatar` = ?,`ownerId` = ?,`participant1` = ?,`participant2` = ?,`lastMessage` = ?,`lastMessageAt` = ?,`lastMessageType` = ?,`lastMessageSenderId` = ?,`lastMessageIsRead` = ?,`unreadCount` = ?,`isPinned` = ?,`isMuted` = ?,`isArchived` = ?,`createdAt` = ?,`updatedAt` = ?,`memberIds` = ?,`otherUserId` = ?,`otherUserUsername` = ?,`otherUserNickname` = ?,`otherUserFirstName` = ?,`otherUserLastName` = ?,`otherUserAvatar` = ?,`otherUserPublicKey` = ?,`otherUserX25519PublicKey` = ?,`otherUserIsOnline` = ? WHERE `id` = ?"

      // Binds placeholders 1 to 28 exactly as the INSERT binder does, then binds id again at 29.
      // Both copies have to change together with the column list.
      protected override fun bind(statement: SupportSQLiteStatement, entity: ChatEntity) {
        // Placeholder 1 writes id with the same value that placeholder 29 matches, so the key of
        // the updated row never changes.
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.type)
        if (entity.name == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.name)
        }
        if (entity.avatar == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.avatar)
        }
        if (entity.ownerId == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.ownerId)
        }
        if (entity.participant1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, entity.participant1)
        }
        if (entity.participant2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.participant2)
        }
        if (entity.lastMessage == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, entity.lastMessage)
        }
        val _tmp: Long? = __converters.fromInstant(entity.lastMessageAt)
        if (_tmp == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp)
        }
        if (entity.lastMessageType == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, entity.lastMessageType)
        }
        if (entity.lastMessageSenderId == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, entity.lastMessageSenderId)
        }
        val _tmp_1: Int = if (entity.lastMessageIsRead) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        statement.bindLong(13, entity.unreadCount.toLong())
        val _tmp_2: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(14, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isMuted) 1 else 0
        statement.bindLong(15, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(16, _tmp_4.toLong())
        val _tmp_5: Long? = __converters.fromInstant(entity.createdAt)
        if (_tmp_5 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_5)
        }
        val _tmp_6: Long? = __converters.fromInstant(entity.updatedAt)
        if (_tmp_6 == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmp_6)
        }
        val _tmp_7: String? = __converters.fromStringList(entity.memberIds)
        if (_tmp_7 == null) {
          statement.bindNull(19)
        } else {
          statement.bindString(19, _tmp_7)
        }
        if (entity.otherUserId == null) {
          statement.bindNull(20)
        } else {
          statement.bindString(20, entity.otherUserId)
        }
        if (entity.otherUserUsername == null) {
          statement.bindNull(21)
        } else {
          statement.bindString(21, entity.otherUserUsername)
        }
        if (entity.otherUserNickname == null) {
          statement.bindNull(22)
        } else {
          statement.bindString(22, entity.otherUserNickname)
        }
        if (entity.otherUserFirstName == null) {
          statement.bindNull(23)
        } else {
          statement.bindString(23, entity.otherUserFirstName)
        }
        if (entity.otherUserLastName == null) {
          statement.bindNull(24)
        } else {
          statement.bindString(24, entity.otherUserLastName)
        }
        if (entity.otherUserAvatar == null) {
          statement.bindNull(25)
        } else {
          statement.bindString(25, entity.otherUserAvatar)
        }
        if (entity.otherUserPublicKey == null) {
          statement.bindNull(26)
        } else {
          statement.bindString(26, entity.otherUserPublicKey)
        }
        if (entity.otherUserX25519PublicKey == null) {
          statement.bindNull(27)
        } else {
          statement.bindString(27, entity.otherUserX25519PublicKey)
        }
        val _tmp_8: Int = if (entity.otherUserIsOnline) 1 else 0
        statement.bindLong(28, _tmp_8.toLong())
        // The WHERE id value. The fallback update only touches a row whose id equals the entity's
        // id.
        statement.bindString(29, entity.id)
      }
    })
    // Backs updateChat. It updates by id and never inserts, unlike the upsertion adapter above.
    this.__updateAdapterOfChatEntity = object : EntityDeletionOrUpdateAdapter<ChatEntity>(__db) {
      // OR ABORT makes a constraint violation throw and undo this statement's changes.
      // updateChat's transaction is then never marked successful, so it rolls back.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `chats` SET `id` = ?,`type` = ?,`name` = ?,`avatar` = ?,`ownerId` = ?,`participant1` = ?,`participant2` = ?,`lastMessage` = ?,`lastMessageAt` = ?,`lastMessageType` = ?,`lastMessageSenderId` = ?,`lastMessageIsRead` = ?,`unreadCount` = ?,`isPinned` = ?,`isMuted` = ?,`isArchived` = ?,`createdAt` = ?,`updatedAt` = ?,`memberIds` = ?,`otherUserId` = ?,`otherUserUsername` = ?,`otherUserNickname` = ?,`otherUserFirstName` = ?,`otherUserLastName` = ?,`otherUserAvatar` = ?,`otherUserPublicKey` = ?,`otherUserX25519PublicKey` = ?,`otherUserIsOnline` = ? WHERE `id` = ?"

      // Binds placeholder for placeholder the same way as the upsert's UPDATE binder, including
      // the second id at 29.
      protected override fun bind(statement: SupportSQLiteStatement, entity: ChatEntity) {
        statement.bindString(1, entity.id)
        statement.bindString(2, entity.type)
        if (entity.name == null) {
          statement.bindNull(3)
        } else {
          statement.bindString(3, entity.name)
        }
        if (entity.avatar == null) {
          statement.bindNull(4)
        } else {
          statement.bindString(4, entity.avatar)
        }
        if (entity.ownerId == null) {
          statement.bindNull(5)
        } else {
          statement.bindString(5, entity.ownerId)
        }
        if (entity.participant1 == null) {
          statement.bindNull(6)
        } else {
          statement.bindString(6, entity.participant1)
        }
        if (entity.participant2 == null) {
          statement.bindNull(7)
        } else {
          statement.bindString(7, entity.participant2)
        }
        if (entity.lastMessage == null) {
          statement.bindNull(8)
        } else {
          statement.bindString(8, entity.lastMessage)
        }
        val _tmp: Long? = __converters.fromInstant(entity.lastMessageAt)
        if (_tmp == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmp)
        }
        if (entity.lastMessageType == null) {
          statement.bindNull(10)
        } else {
          statement.bindString(10, entity.lastMessageType)
        }
        if (entity.lastMessageSenderId == null) {
          statement.bindNull(11)
        } else {
          statement.bindString(11, entity.lastMessageSenderId)
        }
        val _tmp_1: Int = if (entity.lastMessageIsRead) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        statement.bindLong(13, entity.unreadCount.toLong())
        val _tmp_2: Int = if (entity.isPinned) 1 else 0
        statement.bindLong(14, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isMuted) 1 else 0
        statement.bindLong(15, _tmp_3.toLong())
        val _tmp_4: Int = if (entity.isArchived) 1 else 0
        statement.bindLong(16, _tmp_4.toLong())
        val _tmp_5: Long? = __converters.fromInstant(entity.createdAt)
        if (_tmp_5 == null) {
          statement.bindNull(17)
        } else {
          statement.bindLong(17, _tmp_5)
        }
        val _tmp_6: Long? = __converters.fromInstant(entity.updatedAt)
        if (_tmp_6 == null) {
          statement.bindNull(18)
        } else {
          statement.bindLong(18, _tmp_6)
        }
        val _tmp_7: String? = __converters.fromStringList(entity.memberIds)
        if (_tmp_7 == null) {
          statement.bindNull(19)
        } else {
          statement.bindString(19, _tmp_7)
        }
        if (entity.otherUserId == null) {
          statement.bindNull(20)
        } else {
          statement.bindString(20, entity.otherUserId)
        }
        if (entity.otherUserUsername == null) {
          statement.bindNull(21)
        } else {
          statement.bindString(21, entity.otherUserUsername)
        }
        if (entity.otherUserNickname == null) {
          statement.bindNull(22)
        } else {
          statement.bindString(22, entity.otherUserNickname)
        }
        if (entity.otherUserFirstName == null) {
          statement.bindNull(23)
        } else {
          statement.bindString(23, entity.otherUserFirstName)
        }
        if (entity.otherUserLastName == null) {
          statement.bindNull(24)
        } else {
          statement.bindString(24, entity.otherUserLastName)
        }
        if (entity.otherUserAvatar == null) {
          statement.bindNull(25)
        } else {
          statement.bindString(25, entity.otherUserAvatar)
        }
        if (entity.otherUserPublicKey == null) {
          statement.bindNull(26)
        } else {
          statement.bindString(26, entity.otherUserPublicKey)
        }
        if (entity.otherUserX25519PublicKey == null) {
          statement.bindNull(27)
        } else {
          statement.bindString(27, entity.otherUserX25519PublicKey)
        }
        val _tmp_8: Int = if (entity.otherUserIsOnline) 1 else 0
        statement.bindLong(28, _tmp_8.toLong())
        // Placeholder 29: the row key that selects which chat is overwritten.
        statement.bindString(29, entity.id)
      }
    }
    // These shared statements back the targeted writes. Each method binds its own arguments in ?
    // order, runs the statement in a transaction and releases it in a finally block.
    this.__preparedStmtOfSetChatPinned = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE chats SET isPinned = ? WHERE id = ?"
    }
    this.__preparedStmtOfUpdateLastMessage = object : SharedSQLiteStatement(__db) {
      // The placeholder order is lastMessage, lastMessageAt, lastMessageType, lastMessageSenderId
      // and lastMessageIsRead, with id at 6. updateLastMessage binds in exactly this order.
      protected override fun createQuery(): String =
          "UPDATE chats SET lastMessage = ?, lastMessageAt = ?, lastMessageType = ?, lastMessageSenderId = ?, lastMessageIsRead = ? WHERE id = ?"
    }
    this.__preparedStmtOfIncrementUnreadCount = object : SharedSQLiteStatement(__db) {
      // Two calls in a row add 2, because each UPDATE reads and writes the column inside SQLite.
      // For example, a stored 3 becomes 5 after two increments.
      protected override fun createQuery(): String =
          "UPDATE chats SET unreadCount = unreadCount + 1 WHERE id = ?"
    }
    this.__preparedStmtOfClearUnreadCount = object : SharedSQLiteStatement(__db) {
      protected override fun createQuery(): String = "UPDATE chats SET unreadCount = 0 WHERE id = ?"
    }
    this.__preparedStmtOfDeleteChat = object : SharedSQLiteStatement(__db) {
      // Deletes every row whose id matches the argument. An id with no row deletes nothing.
      protected override fun createQuery(): String = "DELETE FROM chats WHERE id = ?"
    }
    this.__preparedStmtOfDeleteChatByParticipants = object : SharedSQLiteStatement(__db) {
      // The two bracketed pairs let one call match a chat stored as (a, b) or as (b, a).
      // deleteChatByParticipants binds a, b, b, a in that order to make this work.
      protected override fun createQuery(): String =
          "DELETE FROM chats WHERE (participant1 = ? AND participant2 = ?) OR (participant1 = ? AND participant2 = ?)"
    }
    this.__preparedStmtOfDeleteAllChats = object : SharedSQLiteStatement(__db) {
      // Every chat row is removed. Afterwards getAllChats emits an empty list and
      // getTotalUnreadCount emits null, because SUM over no rows is NULL.
      protected override fun createQuery(): String = "DELETE FROM chats"
    }
  }

  /**
   * The second argument, true, tells CoroutinesRoom to run this block as a write. The upsert sits
   * inside an explicit transaction, so the INSERT and any UPDATE fallback commit or roll back
   * together.
   */
  public override suspend fun insertChat(chat: ChatEntity): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      // The order begin, setTransactionSuccessful, end is required. endTransaction commits only if
      // setTransactionSuccessful has run, so an exception from upsert skips that call and the work
      // rolls back.
      __db.beginTransaction()
      try {
        __upsertionAdapterOfChatEntity.upsert(chat)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Upserts the whole list in one transaction: if any element throws, none of the list stays
   * written. An empty list opens and commits a transaction that changes nothing.
   */
  public override suspend fun insertChats(chats: List<ChatEntity>): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        // Each element is tried as an INSERT first and updated by id on a unique-constraint
        // conflict, in list order. If two elements share an id, the first inserts, the second
        // collides and updates it, so the later one wins.
        __upsertionAdapterOfChatEntity.upsert(chats)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Overwrites every column of the row whose id equals chat.id. The row count from handle is
   * dropped, so a missing row gives no error and no insert.
   */
  public override suspend fun updateChat(chat: ChatEntity): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        __updateAdapterOfChatEntity.handle(chat)
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Bound in placeholder order: 1 is the pinned flag as 1 or 0 and 2 is the chat id. Setting it to
   * true puts the chat at the front of getAllChats through ORDER BY isPinned DESC.
   */
  public override suspend fun setChatPinned(chatId: String, pinned: Boolean): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfSetChatPinned.acquire()
      var _argIndex: Int = 1
      val _tmp: Int = if (pinned) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindString(_argIndex, chatId)
      // The finally blocks are nested. The inner one ends the transaction, committing only after
      // success. The outer one releases the shared statement even when execution throws, so the
      // next caller can acquire it.
      try {
        __db.beginTransaction()
        try {
          // The affected-row count is not used. An unknown chatId updates zero rows and the call
          // still completes normally.
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfSetChatPinned.release(_stmt)
      }
    }
  })

  /**
   * Sets the five last-message columns of one chat without touching unreadCount or any other
   * column. Unlike the entity binders, lastMessageAt is bound as a raw Long with no converter.
   * Callers must therefore pass the same Long encoding that Converters.fromInstant produces, or
   * the readers will decode it through toInstant as a different Instant.
   */
  public override suspend fun updateLastMessage(
    chatId: String,
    lastMessage: String,
    lastMessageAt: Long,
    lastMessageType: String,
    lastMessageSenderId: String,
    isRead: Boolean,
  ): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfUpdateLastMessage.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, lastMessage)
      _argIndex = 2
      _stmt.bindLong(_argIndex, lastMessageAt)
      _argIndex = 3
      _stmt.bindString(_argIndex, lastMessageType)
      _argIndex = 4
      _stmt.bindString(_argIndex, lastMessageSenderId)
      _argIndex = 5
      // isRead is stored in lastMessageIsRead as 1 or 0, the same encoding the entity binders use.
      val _tmp: Int = if (isRead) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 6
      // chatId goes last, at 6, matching the single WHERE placeholder.
      _stmt.bindString(_argIndex, chatId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfUpdateLastMessage.release(_stmt)
      }
    }
  })

  /**
   * Adds one to unreadCount for this chat in a single SQL statement, so a stored 4 becomes 5. A
   * chat with no row is not created, and no change is made.
   */
  public override suspend fun incrementUnreadCount(chatId: String): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfIncrementUnreadCount.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, chatId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfIncrementUnreadCount.release(_stmt)
      }
    }
  })

  /**
   * Sets unreadCount to 0 for this chat. If the chat is not muted, this also removes its share
   * from getTotalUnreadCount's sum.
   */
  public override suspend fun clearUnreadCount(chatId: String): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfClearUnreadCount.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, chatId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfClearUnreadCount.release(_stmt)
      }
    }
  })

  /**
   * Removes the rows with this id in one transaction. Flows over chats re-emit afterwards, and
   * getChatByIdFlow for this id then emits null.
   */
  public override suspend fun deleteChat(chatId: String): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteChat.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, chatId)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteChat.release(_stmt)
      }
    }
  })

  /**
   * Removes chats between two users whatever order their ids were stored in. For example, with 'a'
   * and 'b' as arguments the binds are a, b, b, a, which matches stored pairs (a, b) and (b, a).
   * Every matching row is deleted, not just the first.
   */
  public override suspend fun deleteChatByParticipants(participant1: String, participant2: String):
      Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteChatByParticipants.acquire()
      var _argIndex: Int = 1
      _stmt.bindString(_argIndex, participant1)
      _argIndex = 2
      _stmt.bindString(_argIndex, participant2)
      _argIndex = 3
      // Positions 3 and 4 swap the two arguments to cover the reversed pair.
      _stmt.bindString(_argIndex, participant2)
      _argIndex = 4
      _stmt.bindString(_argIndex, participant1)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteChatByParticipants.release(_stmt)
      }
    }
  })

  /**
   * Has no arguments to bind. It acquires, runs inside a transaction and releases the statement
   * just like the other targeted writes.
   */
  public override suspend fun deleteAllChats(): Unit = CoroutinesRoom.execute(__db, true,
      object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = __preparedStmtOfDeleteAllChats.acquire()
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        __preparedStmtOfDeleteAllChats.release(_stmt)
      }
    }
  })

  /**
   * Returns a Flow that re-runs the query each time the chats table changes. Pinned chats come
   * first, then chats with the larger stored lastMessageAt. SQLite sorts NULL as smallest, so
   * chats with no lastMessageAt come last within their pin group.
   */
  public override fun getAllChats(): Flow<List<ChatEntity>> {
    val _sql: String =
        "SELECT * FROM chats ORDER BY isPinned DESC, lastMessageAt DESC"
    // The query is acquired once per getAllChats call and shared by every re-run of the flow. That
    // is why it is released in finalize rather than after the first read.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    // false means the query is not wrapped in a transaction. The array names the table whose
    // invalidation triggers a new emission.
    return CoroutinesRoom.createFlow(__db, false, arrayOf("chats"), object : Callable<List<ChatEntity>> {
      public override fun call(): List<ChatEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          // Column indices are looked up by name once per run, not once per row. A column missing
          // from SELECT * makes the lookup throw before any row is read.
          val _cursorIndexOfId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfAvatar: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfOwnerId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "ownerId")
          val _cursorIndexOfParticipant1: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "participant1")
          val _cursorIndexOfParticipant2: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "participant2")
          val _cursorIndexOfLastMessage: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessage")
          val _cursorIndexOfLastMessageAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageAt")
          val _cursorIndexOfLastMessageType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageType")
          val _cursorIndexOfLastMessageSenderId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageSenderId")
          val _cursorIndexOfLastMessageIsRead: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageIsRead")
          val _cursorIndexOfUnreadCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "unreadCount")
          val _cursorIndexOfIsPinned: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isPinned")
          val _cursorIndexOfIsMuted: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isMuted")
          val _cursorIndexOfIsArchived: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isArchived")
          val _cursorIndexOfCreatedAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfMemberIds: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "memberIds")
          val _cursorIndexOfOtherUserId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserId")
          val _cursorIndexOfOtherUserUsername: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserUsername")
          val _cursorIndexOfOtherUserNickname: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserNickname")
          val _cursorIndexOfOtherUserFirstName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserFirstName")
          val _cursorIndexOfOtherUserLastName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserLastName")
          val _cursorIndexOfOtherUserAvatar: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserAvatar")
          val _cursorIndexOfOtherUserPublicKey: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserPublicKey")
          val _cursorIndexOfOtherUserX25519PublicKey: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserX25519PublicKey")
          val _cursorIndexOfOtherUserIsOnline: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserIsOnline")
          // Sized to the cursor's row count so the list does not grow during the loop. An empty
          // table yields an empty list, never null.
          val _result: MutableList<ChatEntity> = ArrayList<ChatEntity>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: ChatEntity
            val _tmpId: String
            // id and type are read without a null check because the entity declares them as
            // non-null String.
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpType: String
            _tmpType = _cursor.getString(_cursorIndexOfType)
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpOwnerId: String?
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId)
            }
            val _tmpParticipant1: String?
            if (_cursor.isNull(_cursorIndexOfParticipant1)) {
              _tmpParticipant1 = null
            } else {
              _tmpParticipant1 = _cursor.getString(_cursorIndexOfParticipant1)
            }
            val _tmpParticipant2: String?
            if (_cursor.isNull(_cursorIndexOfParticipant2)) {
              _tmpParticipant2 = null
            } else {
              _tmpParticipant2 = _cursor.getString(_cursorIndexOfParticipant2)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            // lastMessageAt is read as Long? so that a NULL column reaches toInstant as null
            // rather than as a number.
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMessageAt: Instant? = __converters.toInstant(_tmp)
            val _tmpLastMessageType: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmpLastMessageType = null
            } else {
              _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            val _tmpLastMessageSenderId: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageSenderId)) {
              _tmpLastMessageSenderId = null
            } else {
              _tmpLastMessageSenderId = _cursor.getString(_cursorIndexOfLastMessageSenderId)
            }
            val _tmpLastMessageIsRead: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastMessageIsRead)
            // Any non-zero integer reads as true, so 1 and also a value such as 2 become true;
            // only 0 is false.
            _tmpLastMessageIsRead = _tmp_1 != 0
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsPinned: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_2 != 0
            val _tmpIsMuted: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_3 != 0
            val _tmpIsArchived: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_4 != 0
            val _tmp_5: Long?
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedAt)
            }
            // createdAt is non-null in the entity. If toInstant yields null, error throws
            // IllegalStateException and the whole list fails for that emission, not just the bad
            // row.
            val _tmpCreatedAt: Instant
            val _tmp_6: Instant? = __converters.toInstant(_tmp_5)
            if (_tmp_6 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpCreatedAt = _tmp_6
            }
            val _tmp_7: Long?
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt)
            }
            // updatedAt follows the same rule as createdAt: a null from the converter stops the
            // read.
            val _tmpUpdatedAt: Instant
            val _tmp_8: Instant? = __converters.toInstant(_tmp_7)
            if (_tmp_8 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpUpdatedAt = _tmp_8
            }
            val _tmp_9: String?
            if (_cursor.isNull(_cursorIndexOfMemberIds)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfMemberIds)
            }
            // memberIds must decode to a list, possibly empty, for every stored value. A null from
            // toStringList throws here.
            val _tmpMemberIds: List<String>
            val _tmp_10: List<String>? = __converters.toStringList(_tmp_9)
            if (_tmp_10 == null) {
              error("Expected NON-NULL 'java.util.List<java.lang.String>', but it was NULL.")
            } else {
              _tmpMemberIds = _tmp_10
            }
            val _tmpOtherUserId: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId)
            }
            val _tmpOtherUserUsername: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserUsername)) {
              _tmpOtherUserUsername = null
            } else {
              _tmpOtherUserUsername = _cursor.getString(_cursorIndexOfOtherUserUsername)
            }
            val _tmpOtherUserNickname: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserNickname)) {
              _tmpOtherUserNickname = null
            } else {
              _tmpOtherUserNickname = _cursor.getString(_cursorIndexOfOtherUserNickname)
            }
            val _tmpOtherUserFirstName: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserFirstName)) {
              _tmpOtherUserFirstName = null
            } else {
              _tmpOtherUserFirstName = _cursor.getString(_cursorIndexOfOtherUserFirstName)
            }
            val _tmpOtherUserLastName: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserLastName)) {
              _tmpOtherUserLastName = null
            } else {
              _tmpOtherUserLastName = _cursor.getString(_cursorIndexOfOtherUserLastName)
            }
            val _tmpOtherUserAvatar: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar)
            }
            val _tmpOtherUserPublicKey: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserPublicKey)) {
              _tmpOtherUserPublicKey = null
            } else {
              _tmpOtherUserPublicKey = _cursor.getString(_cursorIndexOfOtherUserPublicKey)
            }
            val _tmpOtherUserX25519PublicKey: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserX25519PublicKey)) {
              _tmpOtherUserX25519PublicKey = null
            } else {
              _tmpOtherUserX25519PublicKey = _cursor.getString(_cursorIndexOfOtherUserX25519PublicKey)
            }
            val _tmpOtherUserIsOnline: Boolean
            val _tmp_11: Int
            _tmp_11 = _cursor.getInt(_cursorIndexOfOtherUserIsOnline)
            _tmpOtherUserIsOnline = _tmp_11 != 0
            // The arguments are positional and follow the entity constructor's parameter order,
            // which matches the INSERT column order. Reordering the entity's parameters means
            // changing this call in all four readers.
            _item = ChatEntity(_tmpId,_tmpType,_tmpName,_tmpAvatar,_tmpOwnerId,_tmpParticipant1,_tmpParticipant2,_tmpLastMessage,_tmpLastMessageAt,_tmpLastMessageType,_tmpLastMessageSenderId,_tmpLastMessageIsRead,_tmpUnreadCount,_tmpIsPinned,_tmpIsMuted,_tmpIsArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpMemberIds,_tmpOtherUserId,_tmpOtherUserUsername,_tmpOtherUserNickname,_tmpOtherUserFirstName,_tmpOtherUserLastName,_tmpOtherUserAvatar,_tmpOtherUserPublicKey,_tmpOtherUserX25519PublicKey,_tmpOtherUserIsOnline)
            _result.add(_item)
          }
          return _result
        } finally {
          // The cursor is closed after every run. The statement stays acquired because the next
          // emission reuses it.
          _cursor.close()
        }
      }

      // Hands the query back to Room's pool only when this Callable is garbage-collected, which
      // happens once nothing refers to the flow any more.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Emits the chat with this id, or null when no row matches. It re-emits after any change to the
   * chats table, including changes to other chats, so collectors can see the same value twice.
   */
  public override fun getChatByIdFlow(id: String): Flow<ChatEntity?> {
    val _sql: String = "SELECT * FROM chats WHERE id = ?"
    // id is bound once here, before the flow starts, so every re-run looks up the same id.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("chats"), object : Callable<ChatEntity?> {
      public override fun call(): ChatEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfAvatar: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfOwnerId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "ownerId")
          val _cursorIndexOfParticipant1: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "participant1")
          val _cursorIndexOfParticipant2: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "participant2")
          val _cursorIndexOfLastMessage: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessage")
          val _cursorIndexOfLastMessageAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageAt")
          val _cursorIndexOfLastMessageType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageType")
          val _cursorIndexOfLastMessageSenderId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageSenderId")
          val _cursorIndexOfLastMessageIsRead: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageIsRead")
          val _cursorIndexOfUnreadCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "unreadCount")
          val _cursorIndexOfIsPinned: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isPinned")
          val _cursorIndexOfIsMuted: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isMuted")
          val _cursorIndexOfIsArchived: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isArchived")
          val _cursorIndexOfCreatedAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfMemberIds: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "memberIds")
          val _cursorIndexOfOtherUserId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserId")
          val _cursorIndexOfOtherUserUsername: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserUsername")
          val _cursorIndexOfOtherUserNickname: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserNickname")
          val _cursorIndexOfOtherUserFirstName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserFirstName")
          val _cursorIndexOfOtherUserLastName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserLastName")
          val _cursorIndexOfOtherUserAvatar: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserAvatar")
          val _cursorIndexOfOtherUserPublicKey: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserPublicKey")
          val _cursorIndexOfOtherUserX25519PublicKey: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserX25519PublicKey")
          val _cursorIndexOfOtherUserIsOnline: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserIsOnline")
          val _result: ChatEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpType: String
            _tmpType = _cursor.getString(_cursorIndexOfType)
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpOwnerId: String?
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId)
            }
            val _tmpParticipant1: String?
            if (_cursor.isNull(_cursorIndexOfParticipant1)) {
              _tmpParticipant1 = null
            } else {
              _tmpParticipant1 = _cursor.getString(_cursorIndexOfParticipant1)
            }
            val _tmpParticipant2: String?
            if (_cursor.isNull(_cursorIndexOfParticipant2)) {
              _tmpParticipant2 = null
            } else {
              _tmpParticipant2 = _cursor.getString(_cursorIndexOfParticipant2)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMessageAt: Instant? = __converters.toInstant(_tmp)
            val _tmpLastMessageType: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmpLastMessageType = null
            } else {
              _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            val _tmpLastMessageSenderId: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageSenderId)) {
              _tmpLastMessageSenderId = null
            } else {
              _tmpLastMessageSenderId = _cursor.getString(_cursorIndexOfLastMessageSenderId)
            }
            val _tmpLastMessageIsRead: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastMessageIsRead)
            _tmpLastMessageIsRead = _tmp_1 != 0
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsPinned: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_2 != 0
            val _tmpIsMuted: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_3 != 0
            val _tmpIsArchived: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_4 != 0
            val _tmp_5: Long?
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedAt)
            }
            val _tmpCreatedAt: Instant
            val _tmp_6: Instant? = __converters.toInstant(_tmp_5)
            if (_tmp_6 == null) {
              // A row whose createdAt cannot be decoded makes this flow throw instead of emitting
              // a chat.
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpCreatedAt = _tmp_6
            }
            val _tmp_7: Long?
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt)
            }
            val _tmpUpdatedAt: Instant
            val _tmp_8: Instant? = __converters.toInstant(_tmp_7)
            if (_tmp_8 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpUpdatedAt = _tmp_8
            }
            val _tmp_9: String?
            if (_cursor.isNull(_cursorIndexOfMemberIds)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfMemberIds)
            }
            val _tmpMemberIds: List<String>
            val _tmp_10: List<String>? = __converters.toStringList(_tmp_9)
            if (_tmp_10 == null) {
              // The same memberIds rule as in getAllChats: a null list from the converter throws.
              error("Expected NON-NULL 'java.util.List<java.lang.String>', but it was NULL.")
            } else {
              _tmpMemberIds = _tmp_10
            }
            val _tmpOtherUserId: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId)
            }
            val _tmpOtherUserUsername: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserUsername)) {
              _tmpOtherUserUsername = null
            } else {
              _tmpOtherUserUsername = _cursor.getString(_cursorIndexOfOtherUserUsername)
            }
            val _tmpOtherUserNickname: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserNickname)) {
              _tmpOtherUserNickname = null
            } else {
              _tmpOtherUserNickname = _cursor.getString(_cursorIndexOfOtherUserNickname)
            }
            val _tmpOtherUserFirstName: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserFirstName)) {
              _tmpOtherUserFirstName = null
            } else {
              _tmpOtherUserFirstName = _cursor.getString(_cursorIndexOfOtherUserFirstName)
            }
            val _tmpOtherUserLastName: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserLastName)) {
              _tmpOtherUserLastName = null
            } else {
              _tmpOtherUserLastName = _cursor.getString(_cursorIndexOfOtherUserLastName)
            }
            val _tmpOtherUserAvatar: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar)
            }
            val _tmpOtherUserPublicKey: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserPublicKey)) {
              _tmpOtherUserPublicKey = null
            } else {
              _tmpOtherUserPublicKey = _cursor.getString(_cursorIndexOfOtherUserPublicKey)
            }
            val _tmpOtherUserX25519PublicKey: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserX25519PublicKey)) {
              _tmpOtherUserX25519PublicKey = null
            } else {
              _tmpOtherUserX25519PublicKey = _cursor.getString(_cursorIndexOfOtherUserX25519PublicKey)
            }
            val _tmpOtherUserIsOnline: Boolean
            val _tmp_11: Int
            _tmp_11 = _cursor.getInt(_cursorIndexOfOtherUserIsOnline)
            _tmpOtherUserIsOnline = _tmp_11 != 0
            _result = ChatEntity(_tmpId,_tmpType,_tmpName,_tmpAvatar,_tmpOwnerId,_tmpParticipant1,_tmpParticipant2,_tmpLastMessage,_tmpLastMessageAt,_tmpLastMessageType,_tmpLastMessageSenderId,_tmpLastMessageIsRead,_tmpUnreadCount,_tmpIsPinned,_tmpIsMuted,_tmpIsArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpMemberIds,_tmpOtherUserId,_tmpOtherUserUsername,_tmpOtherUserNickname,_tmpOtherUserFirstName,_tmpOtherUserLastName,_tmpOtherUserAvatar,_tmpOtherUserPublicKey,_tmpOtherUserX25519PublicKey,_tmpOtherUserIsOnline)
          } else {
            // When no row matches, the flow emits null rather than throwing.
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        // Released on garbage collection for the same reason as in getAllChats: every re-query
        // uses this one bound statement.
        _statement.release()
      }
    })
  }

  /**
   * A one-shot suspend read using the same query as getChatByIdFlow. It returns null when no row
   * matches and throws if the stored timestamps or members fail to decode.
   */
  public override suspend fun getChatById(id: String): ChatEntity? {
    val _sql: String = "SELECT * FROM chats WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, id)
    // CoroutinesRoom.execute uses this signal to cancel the running query when the calling
    // coroutine is cancelled.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    // false means the read runs without opening a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<ChatEntity?> {
      public override fun call(): ChatEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfAvatar: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfOwnerId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "ownerId")
          val _cursorIndexOfParticipant1: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "participant1")
          val _cursorIndexOfParticipant2: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "participant2")
          val _cursorIndexOfLastMessage: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessage")
          val _cursorIndexOfLastMessageAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageAt")
          val _cursorIndexOfLastMessageType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageType")
          val _cursorIndexOfLastMessageSenderId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageSenderId")
          val _cursorIndexOfLastMessageIsRead: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageIsRead")
          val _cursorIndexOfUnreadCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "unreadCount")
          val _cursorIndexOfIsPinned: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isPinned")
          val _cursorIndexOfIsMuted: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isMuted")
          val _cursorIndexOfIsArchived: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isArchived")
          val _cursorIndexOfCreatedAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfMemberIds: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "memberIds")
          val _cursorIndexOfOtherUserId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserId")
          val _cursorIndexOfOtherUserUsername: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserUsername")
          val _cursorIndexOfOtherUserNickname: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserNickname")
          val _cursorIndexOfOtherUserFirstName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserFirstName")
          val _cursorIndexOfOtherUserLastName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserLastName")
          val _cursorIndexOfOtherUserAvatar: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserAvatar")
          val _cursorIndexOfOtherUserPublicKey: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserPublicKey")
          val _cursorIndexOfOtherUserX25519PublicKey: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserX25519PublicKey")
          val _cursorIndexOfOtherUserIsOnline: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserIsOnline")
          val _result: ChatEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpType: String
            _tmpType = _cursor.getString(_cursorIndexOfType)
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpOwnerId: String?
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId)
            }
            val _tmpParticipant1: String?
            if (_cursor.isNull(_cursorIndexOfParticipant1)) {
              _tmpParticipant1 = null
            } else {
              _tmpParticipant1 = _cursor.getString(_cursorIndexOfParticipant1)
            }
            val _tmpParticipant2: String?
            if (_cursor.isNull(_cursorIndexOfParticipant2)) {
              _tmpParticipant2 = null
            } else {
              _tmpParticipant2 = _cursor.getString(_cursorIndexOfParticipant2)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMessageAt: Instant? = __converters.toInstant(_tmp)
            val _tmpLastMessageType: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmpLastMessageType = null
            } else {
              _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            val _tmpLastMessageSenderId: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageSenderId)) {
              _tmpLastMessageSenderId = null
            } else {
              _tmpLastMessageSenderId = _cursor.getString(_cursorIndexOfLastMessageSenderId)
            }
            val _tmpLastMessageIsRead: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastMessageIsRead)
            _tmpLastMessageIsRead = _tmp_1 != 0
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsPinned: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_2 != 0
            val _tmpIsMuted: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_3 != 0
            val _tmpIsArchived: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_4 != 0
            val _tmp_5: Long?
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedAt)
            }
            val _tmpCreatedAt: Instant
            val _tmp_6: Instant? = __converters.toInstant(_tmp_5)
            if (_tmp_6 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpCreatedAt = _tmp_6
            }
            val _tmp_7: Long?
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt)
            }
            val _tmpUpdatedAt: Instant
            val _tmp_8: Instant? = __converters.toInstant(_tmp_7)
            if (_tmp_8 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpUpdatedAt = _tmp_8
            }
            val _tmp_9: String?
            if (_cursor.isNull(_cursorIndexOfMemberIds)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfMemberIds)
            }
            val _tmpMemberIds: List<String>
            val _tmp_10: List<String>? = __converters.toStringList(_tmp_9)
            if (_tmp_10 == null) {
              error("Expected NON-NULL 'java.util.List<java.lang.String>', but it was NULL.")
            } else {
              _tmpMemberIds = _tmp_10
            }
            val _tmpOtherUserId: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId)
            }
            val _tmpOtherUserUsername: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserUsername)) {
              _tmpOtherUserUsername = null
            } else {
              _tmpOtherUserUsername = _cursor.getString(_cursorIndexOfOtherUserUsername)
            }
            val _tmpOtherUserNickname: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserNickname)) {
              _tmpOtherUserNickname = null
            } else {
              _tmpOtherUserNickname = _cursor.getString(_cursorIndexOfOtherUserNickname)
            }
            val _tmpOtherUserFirstName: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserFirstName)) {
              _tmpOtherUserFirstName = null
            } else {
              _tmpOtherUserFirstName = _cursor.getString(_cursorIndexOfOtherUserFirstName)
            }
            val _tmpOtherUserLastName: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserLastName)) {
              _tmpOtherUserLastName = null
            } else {
              _tmpOtherUserLastName = _cursor.getString(_cursorIndexOfOtherUserLastName)
            }
            val _tmpOtherUserAvatar: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar)
            }
            val _tmpOtherUserPublicKey: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserPublicKey)) {
              _tmpOtherUserPublicKey = null
            } else {
              _tmpOtherUserPublicKey = _cursor.getString(_cursorIndexOfOtherUserPublicKey)
            }
            val _tmpOtherUserX25519PublicKey: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserX25519PublicKey)) {
              _tmpOtherUserX25519PublicKey = null
            } else {
              _tmpOtherUserX25519PublicKey = _cursor.getString(_cursorIndexOfOtherUserX25519PublicKey)
            }
            val _tmpOtherUserIsOnline: Boolean
            val _tmp_11: Int
            _tmp_11 = _cursor.getInt(_cursorIndexOfOtherUserIsOnline)
            _tmpOtherUserIsOnline = _tmp_11 != 0
            // Built only after moveToFirst has found a row; any further rows are ignored.
            _result = ChatEntity(_tmpId,_tmpType,_tmpName,_tmpAvatar,_tmpOwnerId,_tmpParticipant1,_tmpParticipant2,_tmpLastMessage,_tmpLastMessageAt,_tmpLastMessageType,_tmpLastMessageSenderId,_tmpLastMessageIsRead,_tmpUnreadCount,_tmpIsPinned,_tmpIsMuted,_tmpIsArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpMemberIds,_tmpOtherUserId,_tmpOtherUserUsername,_tmpOtherUserNickname,_tmpOtherUserFirstName,_tmpOtherUserLastName,_tmpOtherUserAvatar,_tmpOtherUserPublicKey,_tmpOtherUserX25519PublicKey,_tmpOtherUserIsOnline)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // Released right after the single read, unlike the flow readers, because nothing reuses
          // this query.
          _statement.release()
        }
      }
    })
  }

  /**
   * Finds a chat between two users regardless of stored order, using the same a, b, b, a binding
   * as deleteChatByParticipants. If more than one row matches, only the first one the cursor
   * yields is returned, and null means no match.
   */
  public override suspend fun getChatByParticipants(participant1: String, participant2: String):
      ChatEntity? {
    val _sql: String =
        "SELECT * FROM chats WHERE (participant1 = ? AND participant2 = ?) OR (participant1 = ? AND participant2 = ?)"
    // Four placeholders, filled with the two arguments twice in swapped order.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 4)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, participant1)
    _argIndex = 2
    _statement.bindString(_argIndex, participant2)
    _argIndex = 3
    _statement.bindString(_argIndex, participant2)
    _argIndex = 4
    _statement.bindString(_argIndex, participant1)
    // Lets cancellation of the caller's coroutine stop the query while it runs.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<ChatEntity?> {
      public override fun call(): ChatEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _cursorIndexOfId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "id")
          val _cursorIndexOfType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "type")
          val _cursorIndexOfName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "name")
          val _cursorIndexOfAvatar: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "avatar")
          val _cursorIndexOfOwnerId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "ownerId")
          val _cursorIndexOfParticipant1: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "participant1")
          val _cursorIndexOfParticipant2: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "participant2")
          val _cursorIndexOfLastMessage: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessage")
          val _cursorIndexOfLastMessageAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageAt")
          val _cursorIndexOfLastMessageType: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageType")
          val _cursorIndexOfLastMessageSenderId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageSenderId")
          val _cursorIndexOfLastMessageIsRead: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "lastMessageIsRead")
          val _cursorIndexOfUnreadCount: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "unreadCount")
          val _cursorIndexOfIsPinned: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isPinned")
          val _cursorIndexOfIsMuted: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isMuted")
          val _cursorIndexOfIsArchived: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "isArchived")
          val _cursorIndexOfCreatedAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "createdAt")
          val _cursorIndexOfUpdatedAt: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "updatedAt")
          val _cursorIndexOfMemberIds: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "memberIds")
          val _cursorIndexOfOtherUserId: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserId")
          val _cursorIndexOfOtherUserUsername: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserUsername")
          val _cursorIndexOfOtherUserNickname: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserNickname")
          val _cursorIndexOfOtherUserFirstName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserFirstName")
          val _cursorIndexOfOtherUserLastName: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserLastName")
          val _cursorIndexOfOtherUserAvatar: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserAvatar")
          val _cursorIndexOfOtherUserPublicKey: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserPublicKey")
          val _cursorIndexOfOtherUserX25519PublicKey: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserX25519PublicKey")
          val _cursorIndexOfOtherUserIsOnline: Int = CursorColumns.getColumnIndexOrThrow(_cursor, "otherUserIsOnline")
          val _result: ChatEntity?
          if (_cursor.moveToFirst()) {
            val _tmpId: String
            _tmpId = _cursor.getString(_cursorIndexOfId)
            val _tmpType: String
            _tmpType = _cursor.getString(_cursorIndexOfType)
            val _tmpName: String?
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName)
            }
            val _tmpAvatar: String?
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar)
            }
            val _tmpOwnerId: String?
            if (_cursor.isNull(_cursorIndexOfOwnerId)) {
              _tmpOwnerId = null
            } else {
              _tmpOwnerId = _cursor.getString(_cursorIndexOfOwnerId)
            }
            val _tmpParticipant1: String?
            if (_cursor.isNull(_cursorIndexOfParticipant1)) {
              _tmpParticipant1 = null
            } else {
              _tmpParticipant1 = _cursor.getString(_cursorIndexOfParticipant1)
            }
            val _tmpParticipant2: String?
            if (_cursor.isNull(_cursorIndexOfParticipant2)) {
              _tmpParticipant2 = null
            } else {
              _tmpParticipant2 = _cursor.getString(_cursorIndexOfParticipant2)
            }
            val _tmpLastMessage: String?
            if (_cursor.isNull(_cursorIndexOfLastMessage)) {
              _tmpLastMessage = null
            } else {
              _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage)
            }
            val _tmp: Long?
            if (_cursor.isNull(_cursorIndexOfLastMessageAt)) {
              _tmp = null
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfLastMessageAt)
            }
            val _tmpLastMessageAt: Instant? = __converters.toInstant(_tmp)
            val _tmpLastMessageType: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageType)) {
              _tmpLastMessageType = null
            } else {
              _tmpLastMessageType = _cursor.getString(_cursorIndexOfLastMessageType)
            }
            val _tmpLastMessageSenderId: String?
            if (_cursor.isNull(_cursorIndexOfLastMessageSenderId)) {
              _tmpLastMessageSenderId = null
            } else {
              _tmpLastMessageSenderId = _cursor.getString(_cursorIndexOfLastMessageSenderId)
            }
            val _tmpLastMessageIsRead: Boolean
            val _tmp_1: Int
            _tmp_1 = _cursor.getInt(_cursorIndexOfLastMessageIsRead)
            _tmpLastMessageIsRead = _tmp_1 != 0
            val _tmpUnreadCount: Int
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount)
            val _tmpIsPinned: Boolean
            val _tmp_2: Int
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_2 != 0
            val _tmpIsMuted: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsMuted)
            _tmpIsMuted = _tmp_3 != 0
            val _tmpIsArchived: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsArchived)
            _tmpIsArchived = _tmp_4 != 0
            val _tmp_5: Long?
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_5 = null
            } else {
              _tmp_5 = _cursor.getLong(_cursorIndexOfCreatedAt)
            }
            val _tmpCreatedAt: Instant
            val _tmp_6: Instant? = __converters.toInstant(_tmp_5)
            if (_tmp_6 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpCreatedAt = _tmp_6
            }
            val _tmp_7: Long?
            if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
              _tmp_7 = null
            } else {
              _tmp_7 = _cursor.getLong(_cursorIndexOfUpdatedAt)
            }
            val _tmpUpdatedAt: Instant
            val _tmp_8: Instant? = __converters.toInstant(_tmp_7)
            if (_tmp_8 == null) {
              error("Expected NON-NULL 'java.time.Instant', but it was NULL.")
            } else {
              _tmpUpdatedAt = _tmp_8
            }
            val _tmp_9: String?
            if (_cursor.isNull(_cursorIndexOfMemberIds)) {
              _tmp_9 = null
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfMemberIds)
            }
            val _tmpMemberIds: List<String>
            val _tmp_10: List<String>? = __converters.toStringList(_tmp_9)
            if (_tmp_10 == null) {
              error("Expected NON-NULL 'java.util.List<java.lang.String>', but it was NULL.")
            } else {
              _tmpMemberIds = _tmp_10
            }
            val _tmpOtherUserId: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserId)) {
              _tmpOtherUserId = null
            } else {
              _tmpOtherUserId = _cursor.getString(_cursorIndexOfOtherUserId)
            }
            val _tmpOtherUserUsername: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserUsername)) {
              _tmpOtherUserUsername = null
            } else {
              _tmpOtherUserUsername = _cursor.getString(_cursorIndexOfOtherUserUsername)
            }
            val _tmpOtherUserNickname: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserNickname)) {
              _tmpOtherUserNickname = null
            } else {
              _tmpOtherUserNickname = _cursor.getString(_cursorIndexOfOtherUserNickname)
            }
            val _tmpOtherUserFirstName: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserFirstName)) {
              _tmpOtherUserFirstName = null
            } else {
              _tmpOtherUserFirstName = _cursor.getString(_cursorIndexOfOtherUserFirstName)
            }
            val _tmpOtherUserLastName: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserLastName)) {
              _tmpOtherUserLastName = null
            } else {
              _tmpOtherUserLastName = _cursor.getString(_cursorIndexOfOtherUserLastName)
            }
            val _tmpOtherUserAvatar: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserAvatar)) {
              _tmpOtherUserAvatar = null
            } else {
              _tmpOtherUserAvatar = _cursor.getString(_cursorIndexOfOtherUserAvatar)
            }
            val _tmpOtherUserPublicKey: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserPublicKey)) {
              _tmpOtherUserPublicKey = null
            } else {
              _tmpOtherUserPublicKey = _cursor.getString(_cursorIndexOfOtherUserPublicKey)
            }
            val _tmpOtherUserX25519PublicKey: String?
            if (_cursor.isNull(_cursorIndexOfOtherUserX25519PublicKey)) {
              _tmpOtherUserX25519PublicKey = null
            } else {
              _tmpOtherUserX25519PublicKey = _cursor.getString(_cursorIndexOfOtherUserX25519PublicKey)
            }
            val _tmpOtherUserIsOnline: Boolean
            val _tmp_11: Int
            _tmp_11 = _cursor.getInt(_cursorIndexOfOtherUserIsOnline)
            _tmpOtherUserIsOnline = _tmp_11 != 0
            // The same mapping as getChatById. A NULL participant1 or participant2 column reads
            // back as null in the entity.
            _result = ChatEntity(_tmpId,_tmpType,_tmpName,_tmpAvatar,_tmpOwnerId,_tmpParticipant1,_tmpParticipant2,_tmpLastMessage,_tmpLastMessageAt,_tmpLastMessageType,_tmpLastMessageSenderId,_tmpLastMessageIsRead,_tmpUnreadCount,_tmpIsPinned,_tmpIsMuted,_tmpIsArchived,_tmpCreatedAt,_tmpUpdatedAt,_tmpMemberIds,_tmpOtherUserId,_tmpOtherUserUsername,_tmpOtherUserNickname,_tmpOtherUserFirstName,_tmpOtherUserLastName,_tmpOtherUserAvatar,_tmpOtherUserPublicKey,_tmpOtherUserX25519PublicKey,_tmpOtherUserIsOnline)
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          // The cursor and statement are both freed, even when a decode error is thrown above.
          _statement.release()
        }
      }
    })
  }

  /**
   * Returns true or false from isPinned, or null when no chat has this id, so callers can tell a
   * missing chat from an unpinned one. A NULL stored in isPinned also gives null.
   */
  public override suspend fun isChatPinned(chatId: String): Boolean? {
    val _sql: String = "SELECT isPinned FROM chats WHERE id = ?"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    var _argIndex: Int = 1
    _statement.bindString(_argIndex, chatId)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<Boolean?> {
      public override fun call(): Boolean? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Boolean?
          if (_cursor.moveToFirst()) {
            val _tmp: Int?
            if (_cursor.isNull(0)) {
              _tmp = null
            } else {
              _tmp = _cursor.getInt(0)
            }
            // A NULL column gives null, 0 gives false, and any other integer gives true.
            _result = _tmp?.let { it != 0 }
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * Sums unreadCount over chats whose isMuted is 0. For example, unmuted counts of 2 and 3 plus a
   * muted chat holding 7 give 5. SUM over zero rows is NULL, so with no unmuted chats the flow
   * emits null rather than 0.
   */
  public override fun getTotalUnreadCount(): Flow<Int?> {
    // isMuted = 0 relies on the 1 or 0 encoding that every binder in this class uses for booleans.
    val _sql: String = "SELECT SUM(unreadCount) FROM chats WHERE isMuted = 0"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("chats"), object : Callable<Int?> {
      public override fun call(): Int? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: Int?
          if (_cursor.moveToFirst()) {
            val _tmp: Int?
            if (_cursor.isNull(0)) {
              _tmp = null
            } else {
              _tmp = _cursor.getInt(0)
            }
            _result = _tmp
          } else {
            _result = null
          }
          return _result
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        // Released when the Callable is collected, since every emission of this flow reuses the
        // same query.
        _statement.release()
      }
    })
  }

  /**
   * Reports no converters for Room to supply, because Converters is constructed directly in the
   * __converters field.
   */
  public companion object {
    public fun getRequiredConverters(): List<Class<*>> = Collections.emptyList()
  }
}

/** Room's CursorUtil (top-level functions in Kotlin) under the name this file calls it by. */
private object CursorColumns {
  /**
   * Looks up a column by name and throws when the cursor has none by that name. Every reader calls
   * it before its row loop, so a schema mismatch fails before any row is mapped.
   */
  fun getColumnIndexOrThrow(cursor: Cursor, name: String): Int = androidx.room.util.getColumnIndexOrThrow(cursor, name)
}
