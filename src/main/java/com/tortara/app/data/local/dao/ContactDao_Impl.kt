/*
 * Stores and reads contact rows through Room's low-level adapters. Whole-entity writes go through
 * write, single-statement updates and deletes through runShared, one-shot reads through select,
 * and live lists through observe, which re-queries whenever the contacts table changes. An entity
 * crosses the SQL boundary only through bindContact on the way in and readContact on the way out,
 * so both must stay aligned with the column lists in the INSERT and UPDATE strings. One Converters
 * instance handles addedAt in both directions.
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
import com.tortara.app.data.local.entity.ContactEntity
import java.time.Instant
import java.util.Collections
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO over the `contacts` table (Room 2.6.1 style, as ChatDao_Impl), keyed by userId. Lists
 * are ordered favorites first, then by display name.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class ContactDao_Impl(
  private val __db: RoomDatabase,
) : ContactDao {
  /**
   * Turns addedAt into the stored long and back; the DAO creates this instance itself rather than
   * getting one from the database.
   */
  private val __converters: Converters = Converters()

  /**
   * Because of OR REPLACE, inserting an existing userId overwrites every column, so a new entity
   * with isFavorite false clears an earlier favorite flag.
   */
  private val __insertionAdapterOfContactEntity: EntityInsertionAdapter<ContactEntity> =
      object : EntityInsertionAdapter<ContactEntity>(__db) {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `contacts` (`userId`,`displayName`,`addedAt`,`isFavorite`,`isBlocked`,`note`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SupportSQLiteStatement, entity: ContactEntity) {
      bindContact(statement, entity)
    }
  }

  /**
   * Position 7 repeats entity.userId as the WHERE key, so the row is found by the same id that is
   * written back at position 1. This adapter can never change a contact's key, and a userId with
   * no row updates nothing.
   */
  private val __updateAdapterOfContactEntity: EntityDeletionOrUpdateAdapter<ContactEntity> =
      object : EntityDeletionOrUpdateAdapter<ContactEntity>(__db) {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `contacts` SET `userId` = ?,`displayName` = ?,`addedAt` = ?,`isFavorite` = ?,`isBlocked` = ?,`note` = ? WHERE `userId` = ?"

    protected override fun bind(statement: SupportSQLiteStatement, entity: ContactEntity) {
      bindContact(statement, entity)
      statement.bindString(7, entity.userId)
    }
  }

  /**
   * Shared by blockContact and unblockContact, which differ only in the 1 or 0 bound at position
   * 1.
   */
  private val __preparedStmtOfSetBlocked: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "UPDATE contacts SET isBlocked = ? WHERE userId = ?"
  }

  /** The flip is done in SQL, so two quick toggles never read a stale value. */
  private val __preparedStmtOfToggleFavorite: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String =
        "UPDATE contacts SET isFavorite = CASE WHEN isFavorite = 0 THEN 1 ELSE 0 END WHERE userId = ?"
  }

  private val __preparedStmtOfUpdateDisplayName: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "UPDATE contacts SET displayName = ? WHERE userId = ?"
  }

  private val __preparedStmtOfDeleteContact: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "DELETE FROM contacts WHERE userId = ?"
  }

  private val __preparedStmtOfDeleteAllContacts: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "DELETE FROM contacts"
  }

  /**
   * Positions follow the INSERT column list, and the update adapter reuses them for positions 1 to
   * 6. Booleans become 1 or 0 and a null note becomes SQL NULL; the !! makes a null from the
   * addedAt conversion throw instead of binding.
   */
  private fun bindContact(statement: SupportSQLiteStatement, entity: ContactEntity) {
    statement.bindString(1, entity.userId)
    statement.bindString(2, entity.displayName)
    statement.bindLong(3, __converters.fromInstant(entity.addedAt)!!)
    statement.bindLong(4, if (entity.isFavorite) 1L else 0L)
    statement.bindLong(5, if (entity.isBlocked) 1L else 0L)
    if (entity.note == null) statement.bindNull(6) else statement.bindString(6, entity.note)
  }

  /**
   * The note index is looked up once because it is needed twice, for the null check and for the
   * read. A null addedAt conversion yields Instant.EPOCH, and any nonzero flag reads as true.
   */
  private fun readContact(_cursor: Cursor): ContactEntity {
    val _noteIndex: Int = getColumnIndexOrThrow(_cursor, "note")
    return ContactEntity(
      userId = _cursor.getString(getColumnIndexOrThrow(_cursor, "userId")),
      displayName = _cursor.getString(getColumnIndexOrThrow(_cursor, "displayName")),
      addedAt = __converters.toInstant(_cursor.getLong(getColumnIndexOrThrow(_cursor, "addedAt"))) ?: Instant.EPOCH,
      isFavorite = _cursor.getInt(getColumnIndexOrThrow(_cursor, "isFavorite")) != 0,
      isBlocked = _cursor.getInt(getColumnIndexOrThrow(_cursor, "isBlocked")) != 0,
      note = if (_cursor.isNull(_noteIndex)) null else _cursor.getString(_noteIndex)
    )
  }

  /**
   * Runs body inside a transaction. If body throws, setTransactionSuccessful is skipped and
   * endTransaction rolls back, so insertContacts stores either the whole list or none of it.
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
   * Borrows the shared prepared statement, lets the caller bind its arguments and executes it in
   * its own transaction. The outer finally hands the statement back for the next call even when
   * execution fails.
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

  /** One-shot query; [read] maps the whole cursor. */
  private suspend fun <T> select(_sql: String, args: Array<String>, read: (Cursor) -> T): T {
    // Each call gets its own query object, which is released after its single read. Arguments bind
    // at 1-based positions in array order.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, args.size)
    args.forEachIndexed { i, a -> _statement.bindString(i + 1, a) }
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<T> {
      public override fun call(): T {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          return read(_cursor)
        } finally {
          _cursor.close()
          _statement.release()
        }
      }
    })
  }

  /**
   * createFlow reruns the Callable each time Room reports a change to contacts, and each run
   * reuses the one statement acquired here; it is therefore released only in finalize, not after
   * each run.
   */
  private fun <T> observe(_sql: String, read: (Cursor) -> T): Flow<T> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("contacts"), object : Callable<T> {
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

  /**
   * The cursor starts before the first row, so moveToNext both advances the cursor and ends the
   * loop. The list is presized to the row count.
   */
  private fun readAll(_cursor: Cursor): List<ContactEntity> {
    val _result: MutableList<ContactEntity> = ArrayList(_cursor.getCount())
    while (_cursor.moveToNext()) _result.add(readContact(_cursor))
    return _result
  }

  public override suspend fun insertContact(contact: ContactEntity): Unit = write { __insertionAdapterOfContactEntity.insert(contact) }

  public override suspend fun insertContacts(contacts: List<ContactEntity>): Unit = write { __insertionAdapterOfContactEntity.insert(contacts) }

  public override suspend fun updateContact(contact: ContactEntity): Unit = write { __updateAdapterOfContactEntity.handle(contact) }

  public override suspend fun blockContact(userId: String): Unit = runShared(__preparedStmtOfSetBlocked) {
    it.bindLong(1, 1L)
    it.bindString(2, userId)
  }

  public override suspend fun unblockContact(userId: String): Unit = runShared(__preparedStmtOfSetBlocked) {
    it.bindLong(1, 0L)
    it.bindString(2, userId)
  }

  public override suspend fun toggleFavorite(userId: String): Unit =
      runShared(__preparedStmtOfToggleFavorite) { it.bindString(1, userId) }

  public override suspend fun updateDisplayName(userId: String, displayName: String): Unit =
      runShared(__preparedStmtOfUpdateDisplayName) {
    it.bindString(1, displayName)
    it.bindString(2, userId)
  }

  public override suspend fun deleteContact(userId: String): Unit =
      runShared(__preparedStmtOfDeleteContact) { it.bindString(1, userId) }

  /**
   * The bind lambda is empty because DELETE FROM contacts has no placeholders.
   */
  public override suspend fun deleteAllContacts(): Unit = runShared(__preparedStmtOfDeleteAllContacts) { }

  /**
   * Example: favorite "Zed" and non-favorites "bob" and "Alice" come out as Zed, Alice, bob.
   * isFavorite 1 sorts first, and NOCASE ignores letter case.
   */
  public override fun getAllContacts(): Flow<List<ContactEntity>> =
      observe("SELECT * FROM contacts ORDER BY isFavorite DESC, displayName COLLATE NOCASE ASC") { readAll(it) }

  public override fun getFavoriteContacts(): Flow<List<ContactEntity>> =
      observe("SELECT * FROM contacts WHERE isFavorite = 1 ORDER BY displayName COLLATE NOCASE ASC") { readAll(it) }

  /**
   * COUNT(*) yields one row even for an empty table; the fallback of 0 covers a cursor with no
   * row.
   */
  public override fun getContactsCount(): Flow<Int> =
      observe("SELECT COUNT(*) FROM contacts") { if (it.moveToFirst()) it.getInt(0) else 0 }

  public override suspend fun getAllContactsList(): List<ContactEntity> =
      select("SELECT * FROM contacts ORDER BY isFavorite DESC, displayName COLLATE NOCASE ASC", emptyArray()) { readAll(it) }

  /**
   * Only userId is selected, so column 0 is read. There is no ORDER BY, so the ids come back in
   * whatever order SQLite returns them.
   */
  public override suspend fun getAllContactIds(): List<String> = select("SELECT userId FROM contacts", emptyArray()) {
    val _result: MutableList<String> = ArrayList(it.getCount())
    while (it.moveToNext()) _result.add(it.getString(0))
    _result
  }

  public override suspend fun getContactById(userId: String): ContactEntity? =
      select("SELECT * FROM contacts WHERE userId = ? LIMIT 1", arrayOf(userId)) { if (it.moveToFirst()) readContact(it) else null }

  /**
   * Counts matching rows instead of loading one, and returns true when at least one row has this
   * userId.
   */
  public override suspend fun isContact(userId: String): Boolean =
      select("SELECT COUNT(*) FROM contacts WHERE userId = ?", arrayOf(userId)) { it.moveToFirst() && it.getInt(0) > 0 }

  /** False for an unknown id as well as for a contact that is not blocked. */
  public override suspend fun isBlocked(userId: String): Boolean =
      select("SELECT isBlocked FROM contacts WHERE userId = ?", arrayOf(userId)) { it.moveToFirst() && it.getInt(0) != 0 }

  /** Substring match on the display name; the query text is a bound value. */
  public override suspend fun searchContacts(query: String): List<ContactEntity> =
      select("SELECT * FROM contacts WHERE displayName LIKE '%' || ? || '%' ORDER BY displayName COLLATE NOCASE ASC", arrayOf(query)) { readAll(it) }

  public companion object {
    /**
     * Reports no converter classes for the database to supply, since this DAO builds its own
     * Converters instance.
     */
    public fun getRequiredConverters(): List<Class<*>> = Collections.emptyList()
  }
}
