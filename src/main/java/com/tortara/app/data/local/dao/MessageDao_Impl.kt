/*
 * Persists chat messages and reads them back by id, temporary id, file id or chat. Entities enter
 * through bindMessage, which serves both the replacing insert and the full-row update, and leave
 * through readMessage. Status, content, pin and id changes use single-statement updates run by
 * runShared, while whole-entity writes go through write. One-shot lookups use select, which binds
 * each argument as an integer or as text. Per-chat live results use observe, which binds the chat
 * id once and reruns whenever the messages table changes. confirmMessage is what makes a row
 * reachable through getMessageByTempId.
 */
package com.tortara.app.data.local.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import androidx.sqlite.db.SupportSQLiteStatement
import com.tortara.app.data.local.Converters
import com.tortara.app.data.local.entity.MessageEntity
import java.time.Instant
import java.util.Collections
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO over the `messages` table (Room 2.6.1 style, as ChatDao_Impl). Inserts replace a row
 * with the same id; a message whose chatId has no chat row is refused by the foreign key.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MessageDao_Impl(
  private val __db: RoomDatabase,
) : MessageDao {
  /**
   * Converts timestamp between Instant and the stored long; the DAO creates this instance itself.
   */
  private val __converters: Converters = Converters()

  /**
   * OR REPLACE overwrites all 23 columns of a row with the same id, so re-inserting a message with
   * default flags clears an earlier isPinned or isEdited.
   */
  private val __insertionAdapterOfMessageEntity: EntityInsertionAdapter<MessageEntity> =
      object : EntityInsertionAdapter<MessageEntity>(__db) {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `messages` (`id`,`tempId`,`chatId`,`senderId`,`content`,`type`,`status`,`fileId`,`fileName`,`fileSize`,`mimeType`,`timestamp`,`replyToMessageId`,`replyToSenderName`,`replyToContent`,`isEdited`,`isPinned`,`forwardedFromId`,`frankKey`,`frankCommit`,`frankSig`,`frankSenderPub`,`frankJudgeId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SupportSQLiteStatement, entity: MessageEntity) {
      bindMessage(statement, entity)
    }
  }

  /**
   * Position 24 repeats entity.id as the WHERE key, so updateMessage cannot rename a message; only
   * confirmMessage changes an id.
   */
  private val __updateAdapterOfMessageEntity: EntityDeletionOrUpdateAdapter<MessageEntity> =
      object : EntityDeletionOrUpdateAdapter<MessageEntity>(__db) {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `messages` SET `id` = ?,`tempId` = ?,`chatId` = ?,`senderId` = ?,`content` = ?,`type` = ?,`status` = ?,`fileId` = ?,`fileName` = ?,`fileSize` = ?,`mimeType` = ?,`timestamp` = ?,`replyToMessageId` = ?,`replyToSenderName` = ?,`replyToContent` = ?,`isEdited` = ?,`isPinned` = ?,`forwardedFromId` = ?,`frankKey` = ?,`frankCommit` = ?,`frankSig` = ?,`frankSenderPub` = ?,`frankJudgeId` = ? WHERE `id` = ?"

    protected override fun bind(statement: SupportSQLiteStatement, entity: MessageEntity) {
      bindMessage(statement, entity)
      statement.bindString(24, entity.id)
    }
  }

  /** The server id replaces the local one, which is kept as tempId. */
  private val __preparedStmtOfConfirmMessage: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "UPDATE messages SET id = ?, tempId = ? WHERE id = ?"
  }

  /**
   * status is free text at this point, and getPendingMessageCount depends on the exact value
   * 'PENDING'.
   */
  private val __preparedStmtOfUpdateMessageStatus: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "UPDATE messages SET status = ? WHERE id = ?"
  }

  private val __preparedStmtOfUpdateMessageContent: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "UPDATE messages SET content = ?, isEdited = ? WHERE id = ?"
  }

  private val __preparedStmtOfUpdateMessagePinned: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "UPDATE messages SET isPinned = ? WHERE id = ?"
  }

  private val __preparedStmtOfDeleteMessage: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "DELETE FROM messages WHERE id = ?"
  }

  /**
   * Removes one chat's messages only and leaves the chat row alone.
   */
  private val __preparedStmtOfDeleteMessagesByChatId: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "DELETE FROM messages WHERE chatId = ?"
  }

  private val __preparedStmtOfDeleteAllMessages: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "DELETE FROM messages"
  }

  /** Binds the 23 columns in table order (positions 1 to 23). */
  private fun bindMessage(statement: SupportSQLiteStatement, entity: MessageEntity) {
    statement.bindString(1, entity.id)
    bindNullable(statement, 2, entity.tempId)
    statement.bindString(3, entity.chatId)
    statement.bindString(4, entity.senderId)
    statement.bindString(5, entity.content)
    statement.bindString(6, entity.type)
    statement.bindString(7, entity.status)
    bindNullable(statement, 8, entity.fileId)
    bindNullable(statement, 9, entity.fileName)
    // fileSize is a nullable Long, so it needs its own null check; bindNullable only takes
    // strings.
    if (entity.fileSize == null) statement.bindNull(10) else statement.bindLong(10, entity.fileSize)
    bindNullable(statement, 11, entity.mimeType)
    // The !! throws if the timestamp conversion returns null, instead of storing NULL.
    statement.bindLong(12, __converters.fromInstant(entity.timestamp)!!)
    bindNullable(statement, 13, entity.replyToMessageId)
    bindNullable(statement, 14, entity.replyToSenderName)
    bindNullable(statement, 15, entity.replyToContent)
    statement.bindLong(16, if (entity.isEdited) 1L else 0L)
    statement.bindLong(17, if (entity.isPinned) 1L else 0L)
    bindNullable(statement, 18, entity.forwardedFromId)
    bindNullable(statement, 19, entity.frankKey)
    bindNullable(statement, 20, entity.frankCommit)
    bindNullable(statement, 21, entity.frankSig)
    bindNullable(statement, 22, entity.frankSenderPub)
    bindNullable(statement, 23, entity.frankJudgeId)
  }

  /**
   * Writes SQL NULL for a missing optional text column and the string otherwise.
   */
  private fun bindNullable(statement: SupportSQLiteStatement, index: Int, value: String?) {
    if (value == null) statement.bindNull(index) else statement.bindString(index, value)
  }

  /**
   * Reads each column by name through two local helpers that return null for SQL NULL. The !! on
   * id, chatId, senderId, content, type and status makes a NULL in any of those columns throw. A
   * NULL or unconvertible timestamp becomes Instant.EPOCH, and a NULL flag reads as false.
   */
  private fun readMessage(_cursor: Cursor): MessageEntity {
    fun str(name: String): String? {
      val i: Int = getColumnIndexOrThrow(_cursor, name)
      return if (_cursor.isNull(i)) null else _cursor.getString(i)
    }
    fun long(name: String): Long? {
      val i: Int = getColumnIndexOrThrow(_cursor, name)
      return if (_cursor.isNull(i)) null else _cursor.getLong(i)
    }
    return MessageEntity(
      id = str("id")!!,
      tempId = str("tempId"),
      chatId = str("chatId")!!,
      senderId = str("senderId")!!,
      content = str("content")!!,
      type = str("type")!!,
      status = str("status")!!,
      fileId = str("fileId"),
      fileName = str("fileName"),
      fileSize = long("fileSize"),
      mimeType = str("mimeType"),
      timestamp = __converters.toInstant(long("timestamp")) ?: Instant.EPOCH,
      replyToMessageId = str("replyToMessageId"),
      replyToSenderName = str("replyToSenderName"),
      replyToContent = str("replyToContent"),
      isEdited = (long("isEdited") ?: 0L) != 0L,
      isPinned = (long("isPinned") ?: 0L) != 0L,
      forwardedFromId = str("forwardedFromId"),
      frankKey = str("frankKey"),
      frankCommit = str("frankCommit"),
      frankSig = str("frankSig"),
      frankSenderPub = str("frankSenderPub"),
      frankJudgeId = str("frankJudgeId")
    )
  }

  /**
   * Walks every row from before the first, presizing the list to the row count.
   */
  private fun readAll(_cursor: Cursor): List<MessageEntity> {
    val _result: MutableList<MessageEntity> = ArrayList(_cursor.getCount())
    while (_cursor.moveToNext()) _result.add(readMessage(_cursor))
    return _result
  }

  /**
   * Runs body inside a transaction that rolls back if body throws, so insertMessages stores the
   * whole list or none of it.
   */
  private suspend fun write(body: () -> Unit): Unit = CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      __db.beginTransaction()
      try {
        body()
        __db.setTransactionSuccessful()
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Borrows the shared statement, binds it and executes it in its own transaction. The statement
   * is returned in the outer finally even when execution fails.
   */
  private suspend fun runShared(shared: SharedSQLiteStatement, bind: (SupportSQLiteStatement) -> Unit): Unit =
      CoroutinesRoom.execute(__db, true, object : Callable<Unit> {
    public override fun call() {
      val _stmt: SupportSQLiteStatement = shared.acquire()
      bind(_stmt)
      try {
        __db.beginTransaction()
        try {
          _stmt.executeUpdateDelete()
          __db.setTransactionSuccessful()
        } finally {
          __db.endTransaction()
        }
      } finally {
        shared.release(_stmt)
      }
    }
  })

  /** One-shot query; args are bound in order (String or Long). */
  private suspend fun <T> select(_sql: String, args: Array<out Any>, read: (Cursor) -> T): T {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, args.size)
    // A Long binds as an integer, so LIMIT and the timestamp arithmetic compare numerically.
    // Anything else, an Int included, goes in as its toString text, which is why limit is passed
    // as toLong(). Example in countSimilar: timestamp 10000 with windowMillis 2000 matches stored
    // times 8000 to 12000 inclusive.
    args.forEachIndexed { i, a -> if (a is Long) _statement.bindLong(i + 1, a) else _statement.bindString(i + 1, a.toString()) }
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<T> {
      public override fun call(): T {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          return read(_cursor)
        } finally {
          _cursor.close()
          // The query object is released after its single read, so concurrent calls never share
          // bindings.
          _statement.release()
        }
      }
    })
  }

  /**
   * The chat id is bound once when the Flow is built. The query reruns after any change to
   * messages, even changes in another chat, and the statement is released only in finalize because
   * every rerun reuses it.
   */
  private fun <T> observe(_sql: String, chatId: String, read: (Cursor) -> T): Flow<T> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 1)
    _statement.bindString(1, chatId)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("messages"), object : Callable<T> {
      public override fun call(): T {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          return read(_cursor)
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  public override suspend fun insertMessage(message: MessageEntity): Unit = write { __insertionAdapterOfMessageEntity.insert(message) }

  public override suspend fun insertMessages(messages: List<MessageEntity>): Unit = write { __insertionAdapterOfMessageEntity.insert(messages) }

  public override suspend fun updateMessage(message: MessageEntity): Unit = write { __updateAdapterOfMessageEntity.handle(message) }

  /**
   * Binds serverId as the new id, and binds messageId both as tempId and as the WHERE key.
   * Example: confirmMessage("tmp-1", "srv-9") turns row tmp-1 into id srv-9 with tempId tmp-1.
   * Afterwards getMessageById("tmp-1") returns null, getMessageByTempId("tmp-1") finds the row,
   * and a repeat call matches no row.
   */
  public override suspend fun confirmMessage(messageId: String, serverId: String): Unit =
      runShared(__preparedStmtOfConfirmMessage) {
    it.bindString(1, serverId)
    it.bindString(2, messageId)
    it.bindString(3, messageId)
  }

  public override suspend fun updateMessageStatus(messageId: String, status: String): Unit =
      runShared(__preparedStmtOfUpdateMessageStatus) {
    it.bindString(1, status)
    it.bindString(2, messageId)
  }

  /**
   * isEdited comes from the caller rather than being forced to true, so this call can also clear
   * the flag.
   */
  public override suspend fun updateMessageContent(messageId: String, content: String, isEdited: Boolean): Unit =
      runShared(__preparedStmtOfUpdateMessageContent) {
    it.bindString(1, content)
    it.bindLong(2, if (isEdited) 1L else 0L)
    it.bindString(3, messageId)
  }

  public override suspend fun updateMessagePinned(messageId: String, pinned: Boolean): Unit =
      runShared(__preparedStmtOfUpdateMessagePinned) {
    it.bindLong(1, if (pinned) 1L else 0L)
    it.bindString(2, messageId)
  }

  public override suspend fun deleteMessage(messageId: String): Unit =
      runShared(__preparedStmtOfDeleteMessage) { it.bindString(1, messageId) }

  public override suspend fun deleteMessagesByChatId(chatId: String): Unit =
      runShared(__preparedStmtOfDeleteMessagesByChatId) { it.bindString(1, chatId) }

  /**
   * The bind lambda is empty because the statement has no placeholders.
   */
  public override suspend fun deleteAllMessages(): Unit = runShared(__preparedStmtOfDeleteAllMessages) { }

  public override suspend fun getMessageById(messageId: String): MessageEntity? =
      select("SELECT * FROM messages WHERE id = ? LIMIT 1", arrayOf(messageId)) { if (it.moveToFirst()) readMessage(it) else null }

  /**
   * LIMIT 1 without ORDER BY, so if several rows share this tempId one of them is returned without
   * a set rule.
   */
  public override suspend fun getMessageByTempId(tempId: String): MessageEntity? =
      select("SELECT * FROM messages WHERE tempId = ? LIMIT 1", arrayOf(tempId)) { if (it.moveToFirst()) readMessage(it) else null }

  /**
   * As with tempId, several rows sharing a fileId yield one of them without a set order.
   */
  public override suspend fun getMessageByFileId(fileId: String): MessageEntity? =
      select("SELECT * FROM messages WHERE fileId = ? LIMIT 1", arrayOf(fileId)) { if (it.moveToFirst()) readMessage(it) else null }

  /** Newest first; re-emits whenever the messages table changes. */
  public override fun getMessagesByChatId(chatId: String): Flow<List<MessageEntity>> =
      observe("SELECT * FROM messages WHERE chatId = ? ORDER BY timestamp DESC", chatId) { readAll(it) }

  /** The newest [limit] messages of the chat, newest first. */
  public override suspend fun getMessagesByChatIdWithLimit(chatId: String, limit: Int): List<MessageEntity> =
      select("SELECT * FROM messages WHERE chatId = ? ORDER BY timestamp DESC LIMIT ?", arrayOf(chatId, limit.toLong())) { readAll(it) }

  /**
   * The comparison with 'PENDING' is exact and case-sensitive, so status strings written elsewhere
   * must match it byte for byte. The fallback of 0 covers a cursor with no row.
   */
  public override fun getPendingMessageCount(chatId: String): Flow<Int> =
      observe("SELECT COUNT(*) FROM messages WHERE chatId = ? AND status = 'PENDING'", chatId) { if (it.moveToFirst()) it.getInt(0) else 0 }

  /** Messages of the chat from the sender with the same content whose time lies within windowMillis of timestamp. */
  public override suspend fun countSimilar(chatId: String, senderId: String, content: String, timestamp: Long, windowMillis: Long): Int =
      select("SELECT COUNT(*) FROM messages WHERE chatId = ? AND senderId = ? AND content = ? AND ABS(timestamp - ?) <= ?",
          arrayOf(chatId, senderId, content, timestamp, windowMillis)) { if (it.moveToFirst()) it.getInt(0) else 0 }

  /**
   * Matches content exactly with no time window, unlike countSimilar. The ids come back in no set
   * order.
   */
  public override suspend fun findIdsByChatSenderContent(chatId: String, senderId: String, content: String): List<String> =
      select("SELECT id FROM messages WHERE chatId = ? AND senderId = ? AND content = ?", arrayOf(chatId, senderId, content)) {
    val _result: MutableList<String> = ArrayList(it.getCount())
    while (it.moveToNext()) _result.add(it.getString(0))
    _result
  }

  public companion object {
    /**
     * Reports no converter classes for the database to supply, since this DAO builds its own
     * Converters instance.
     */
    public fun getRequiredConverters(): List<Class<*>> = Collections.emptyList()
  }
}
