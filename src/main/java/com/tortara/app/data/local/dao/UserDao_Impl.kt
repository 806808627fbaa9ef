/*
 * Stores user profiles, including both public key strings, and reads them back as UserEntity.
 * bindUser feeds both the replacing insert and the full-row update, and readUser decodes the rows
 * of every query. Reads come in two forms: queryList returns one-shot lists, from which
 * getUserById takes the first element, and Flows rerun whenever the users table changes.
 * Single-field changes such as online status go through shared statements run by runShared.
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
import com.tortara.app.data.local.entity.UserEntity
import java.time.Instant
import java.util.Collections
import java.util.concurrent.Callable
import kotlinx.coroutines.flow.Flow

/**
 * Room DAO over the `users` table (Room 2.6.1 style, as ChatDao_Impl). Writes run in their own
 * transaction; inserts replace a row with the same id.
 */
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class UserDao_Impl(
  private val __db: RoomDatabase,
) : UserDao {
  private val __converters: Converters = Converters()

  /**
   * OR REPLACE overwrites every column of a row with the same id, so optional fields left null in
   * the new entity erase stored values.
   */
  private val __insertionAdapterOfUserEntity: EntityInsertionAdapter<UserEntity> =
      object : EntityInsertionAdapter<UserEntity>(__db) {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `users` (`id`,`username`,`email`,`firstName`,`lastName`,`nickname`,`avatar`,`bio`,`publicKey`,`x25519PublicKey`,`quantAddress`,`isOnline`,`lastSeen`,`createdAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SupportSQLiteStatement, entity: UserEntity) {
      bindUser(statement, entity)
    }
  }

  /**
   * Position 16 repeats entity.id as the WHERE key, so updateUser never changes a user's id, and
   * an unknown id updates nothing.
   */
  private val __updateAdapterOfUserEntity: EntityDeletionOrUpdateAdapter<UserEntity> =
      object : EntityDeletionOrUpdateAdapter<UserEntity>(__db) {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `users` SET `id` = ?,`username` = ?,`email` = ?,`firstName` = ?,`lastName` = ?,`nickname` = ?,`avatar` = ?,`bio` = ?,`publicKey` = ?,`x25519PublicKey` = ?,`quantAddress` = ?,`isOnline` = ?,`lastSeen` = ?,`createdAt` = ?,`updatedAt` = ? WHERE `id` = ?"

    protected override fun bind(statement: SupportSQLiteStatement, entity: UserEntity) {
      bindUser(statement, entity)
      statement.bindString(16, entity.id)
    }
  }

  /**
   * Only isOnline changes; lastSeen keeps whatever value it had.
   */
  private val __preparedStmtOfUpdateOnlineStatus: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "UPDATE users SET isOnline = ? WHERE id = ?"
  }

  private val __preparedStmtOfDeleteUser: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "DELETE FROM users WHERE id = ?"
  }

  private val __preparedStmtOfDeleteAllUsers: SharedSQLiteStatement = object : SharedSQLiteStatement(__db) {
    protected override fun createQuery(): String = "DELETE FROM users"
  }

  /** Binds the 15 columns in table order (positions 1 to 15). */
  private fun bindUser(statement: SupportSQLiteStatement, entity: UserEntity) {
    statement.bindString(1, entity.id)
    statement.bindString(2, entity.username)
    bindNullable(statement, 3, entity.email)
    bindNullable(statement, 4, entity.firstName)
    bindNullable(statement, 5, entity.lastName)
    bindNullable(statement, 6, entity.nickname)
    bindNullable(statement, 7, entity.avatar)
    bindNullable(statement, 8, entity.bio)
    // Both key strings are required and bound directly, unlike the optional profile fields around
    // them.
    statement.bindString(9, entity.publicKey)
    statement.bindString(10, entity.x25519PublicKey)
    bindNullable(statement, 11, entity.quantAddress)
    statement.bindLong(12, if (entity.isOnline) 1L else 0L)
    // lastSeen may be absent, so a null conversion binds NULL. createdAt and updatedAt use !! and
    // throw instead.
    val _lastSeen: Long? = __converters.fromInstant(entity.lastSeen)
    if (_lastSeen == null) statement.bindNull(13) else statement.bindLong(13, _lastSeen)
    statement.bindLong(14, __converters.fromInstant(entity.createdAt)!!)
    statement.bindLong(15, __converters.fromInstant(entity.updatedAt)!!)
  }

  private fun bindNullable(statement: SupportSQLiteStatement, index: Int, value: String?) {
    if (value == null) statement.bindNull(index) else statement.bindString(index, value)
  }

  /** Reads one row by column name, so SELECT * column order does not matter. */
  private fun readUser(_cursor: Cursor): UserEntity {
    fun str(name: String): String? {
      val i: Int = getColumnIndexOrThrow(_cursor, name)
      return if (_cursor.isNull(i)) null else _cursor.getString(i)
    }
    fun long(name: String): Long? {
      val i: Int = getColumnIndexOrThrow(_cursor, name)
      return if (_cursor.isNull(i)) null else _cursor.getLong(i)
    }
    // A NULL lastSeen stays null, while createdAt and updatedAt fall back to Instant.EPOCH. A NULL
    // in id, username, publicKey or x25519PublicKey throws through !!.
    return UserEntity(
      id = str("id")!!,
      username = str("username")!!,
      email = str("email"),
      firstName = str("firstName"),
      lastName = str("lastName"),
      nickname = str("nickname"),
      avatar = str("avatar"),
      bio = str("bio"),
      publicKey = str("publicKey")!!,
      x25519PublicKey = str("x25519PublicKey")!!,
      quantAddress = str("quantAddress"),
      isOnline = (long("isOnline") ?: 0L) != 0L,
      lastSeen = __converters.toInstant(long("lastSeen")),
      createdAt = __converters.toInstant(long("createdAt")) ?: Instant.EPOCH,
      updatedAt = __converters.toInstant(long("updatedAt")) ?: Instant.EPOCH
    )
  }

  /**
   * Runs body inside a transaction that rolls back if body throws, so insertUsers is all or
   * nothing.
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
   * Borrows the shared statement, binds it, executes it in its own transaction and returns it in
   * the outer finally even on failure.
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

  /**
   * Each placeholder needs its own vararg entry, bound in order from position 1. That is why
   * searchUsers passes query four times for its four LIKE clauses.
   */
  private suspend fun queryList(_sql: String, vararg args: String): List<UserEntity> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire(_sql, args.size)
    args.forEachIndexed { i, a -> _statement.bindString(i + 1, a) }
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, object : Callable<List<UserEntity>> {
      public override fun call(): List<UserEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<UserEntity> = ArrayList(_cursor.getCount())
          while (_cursor.moveToNext()) _result.add(readUser(_cursor))
          return _result
        } finally {
          _cursor.close()
          // Released after the single read; each call acquires a fresh query object.
          _statement.release()
        }
      }
    })
  }

  public override suspend fun insertUser(user: UserEntity): Unit = write { __insertionAdapterOfUserEntity.insert(user) }

  public override suspend fun insertUsers(users: List<UserEntity>): Unit = write { __insertionAdapterOfUserEntity.insert(users) }

  public override suspend fun updateUser(user: UserEntity): Unit = write { __updateAdapterOfUserEntity.handle(user) }

  public override suspend fun updateOnlineStatus(userId: String, isOnline: Boolean): Unit =
      runShared(__preparedStmtOfUpdateOnlineStatus) {
    it.bindLong(1, if (isOnline) 1L else 0L)
    it.bindString(2, userId)
  }

  public override suspend fun deleteUser(userId: String): Unit =
      runShared(__preparedStmtOfDeleteUser) { it.bindString(1, userId) }

  /**
   * The bind lambda is empty because DELETE FROM users has no placeholders.
   */
  public override suspend fun deleteAllUsers(): Unit = runShared(__preparedStmtOfDeleteAllUsers) { }

  /** Ordered by username; re-emits whenever the users table changes. */
  public override fun getAllUsers(): Flow<List<UserEntity>> {
    // username sorts with SQLite's default binary collation, so the order is case-sensitive: "Bob"
    // comes before "alice" because uppercase letters sort first.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM users ORDER BY username ASC", 0)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("users"), object : Callable<List<UserEntity>> {
      public override fun call(): List<UserEntity> {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          val _result: MutableList<UserEntity> = ArrayList(_cursor.getCount())
          while (_cursor.moveToNext()) _result.add(readUser(_cursor))
          return _result
        } finally {
          _cursor.close()
        }
      }

      // The statement is reused by every rerun of the Flow, so it is released here rather than
      // after each read.
      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /**
   * Same case-sensitive username order as getAllUsers, read once.
   */
  public override suspend fun getAllUsersList(): List<UserEntity> = queryList("SELECT * FROM users ORDER BY username ASC")

  /**
   * firstOrNull gives null when no row has this id.
   */
  public override suspend fun getUserById(userId: String): UserEntity? =
      queryList("SELECT * FROM users WHERE id = ? LIMIT 1", userId).firstOrNull()

  /**
   * Emits null while the user is missing, and emits again after any change to the users table,
   * even changes to rows with other ids.
   */
  public override fun getUserByIdFlow(userId: String): Flow<UserEntity?> {
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM users WHERE id = ? LIMIT 1", 1)
    _statement.bindString(1, userId)
    return CoroutinesRoom.createFlow(__db, false, arrayOf("users"), object : Callable<UserEntity?> {
      public override fun call(): UserEntity? {
        val _cursor: Cursor = query(__db, _statement, false, null)
        try {
          return if (_cursor.moveToFirst()) readUser(_cursor) else null
        } finally {
          _cursor.close()
        }
      }

      protected fun finalize() {
        _statement.release()
      }
    })
  }

  /** Substring match on username, nickname, first or last name; the query text is a bound value. */
  public override suspend fun searchUsers(query: String): List<UserEntity> = queryList(
      "SELECT * FROM users WHERE username LIKE '%' || ? || '%' OR nickname LIKE '%' || ? || '%' OR firstName LIKE '%' || ? || '%' OR lastName LIKE '%' || ? || '%' ORDER BY username ASC",
      query, query, query, query)

  public companion object {
    // Reports no converter classes for the database to supply, since this DAO builds its own
    // Converters instance.
    public fun getRequiredConverters(): List<Class<*>> = Collections.emptyList()
  }
}
