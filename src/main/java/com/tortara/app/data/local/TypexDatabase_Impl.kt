/*
 * Builds and opens the app's local SQLite database with six tables: users, chats, messages,
 * contacts, groups and group_members. createOpenHelper hands a RoomOpenHelper a delegate that
 * creates or drops those tables. The delegate also compares the tables found in the file against
 * the expected columns, indices and foreign keys, and turns on foreign-key enforcement each time a
 * connection opens, so deleting a chat also deletes its messages. The invalidation tracker watches
 * the same six tables, and the five DAOs are built on first request, each holding this database
 * object. clearAllTables empties all six tables in one transaction, then checkpoints and vacuums
 * the file.
 */
package com.tortara.app.data.local

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import com.tortara.app.data.local.dao.ChatDao
import com.tortara.app.data.local.dao.ChatDao_Impl
import com.tortara.app.data.local.dao.ContactDao
import com.tortara.app.data.local.dao.ContactDao_Impl
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.GroupDao_Impl
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.local.dao.MessageDao_Impl
import com.tortara.app.data.local.dao.UserDao
import com.tortara.app.data.local.dao.UserDao_Impl
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class TypexDatabase_Impl : TypexDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so the DAO is constructed once on first access and the
   * same instance is returned afterwards; the other four DAO fields below follow the same pattern.
   */
  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _chatDao: Lazy<ChatDao> = lazy {
    ChatDao_Impl(this)
  }

  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this)
  }

  private val _contactDao: Lazy<ContactDao> = lazy {
    ContactDao_Impl(this)
  }

  private val _groupDao: Lazy<GroupDao> = lazy {
    GroupDao_Impl(this)
  }

  /**
   * The returned helper wraps a delegate that carries schema version 10 and the identity hash
   * passed after the delegate. The database file name is given here, but the concrete helper comes
   * from whatever sqliteOpenHelperFactory the configuration carries.
   */
  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openHelperCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(10) {
      public override fun createAllTables(db: SupportSQLiteDatabase) {
        // Columns declared NOT NULL here must match the not-null flags in onValidateSchema
        // exactly. For example, email is nullable here and is marked false there; changing one
        // without the other makes validation fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `username` TEXT NOT NULL, `email` TEXT, `firstName` TEXT, `lastName` TEXT, `nickname` TEXT, `avatar` TEXT, `bio` TEXT, `publicKey` TEXT NOT NULL, `x25519PublicKey` TEXT NOT NULL, `quantAddress` TEXT, `isOnline` INTEGER NOT NULL, `lastSeen` INTEGER, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE TABLE IF NOT EXISTS `chats` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT, `avatar` TEXT, `ownerId` TEXT, `participant1` TEXT, `participant2` TEXT, `lastMessage` TEXT, `lastMessageAt` INTEGER, `lastMessageType` TEXT, `lastMessageSenderId` TEXT, `lastMessageIsRead` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `isMuted` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `memberIds` TEXT NOT NULL, `otherUserId` TEXT, `otherUserUsername` TEXT, `otherUserNickname` TEXT, `otherUserFirstName` TEXT, `otherUserLastName` TEXT, `otherUserAvatar` TEXT, `otherUserPublicKey` TEXT, `otherUserX25519PublicKey` TEXT, `otherUserIsOnline` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chats_isPinned` ON `chats` (`isPinned`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chats_isArchived` ON `chats` (`isArchived`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chats_lastMessageAt` ON `chats` (`lastMessageAt`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_chats_updatedAt` ON `chats` (`updatedAt`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `tempId` TEXT, `chatId` TEXT NOT NULL, `senderId` TEXT NOT NULL, `content` TEXT NOT NULL, `type` TEXT NOT NULL, `status` TEXT NOT NULL, `fileId` TEXT, `fileName` TEXT, `fileSize` INTEGER, `mimeType` TEXT, `timestamp` INTEGER NOT NULL, `replyToMessageId` TEXT, `replyToSenderName` TEXT, `replyToContent` TEXT, `isEdited` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `forwardedFromId` TEXT, `frankKey` TEXT, `frankCommit` TEXT, `frankSig` TEXT, `frankSenderPub` TEXT, `frankJudgeId` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`chatId`) REFERENCES `chats`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_chatId` ON `messages` (`chatId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_senderId` ON `messages` (`senderId`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_timestamp` ON `messages` (`timestamp`)")
        db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`userId` TEXT NOT NULL, `displayName` TEXT NOT NULL, `addedAt` INTEGER NOT NULL, `isFavorite` INTEGER NOT NULL, `isBlocked` INTEGER NOT NULL, `note` TEXT, PRIMARY KEY(`userId`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_contacts_isFavorite` ON `contacts` (`isFavorite`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_contacts_isBlocked` ON `contacts` (`isBlocked`)")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_contacts_displayName` ON `contacts` (`displayName`)")
        // groups and group_members are not linked by a foreign key, so deleting a group row leaves
        // its member rows in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `groups` (`gid` TEXT NOT NULL, `name` TEXT NOT NULL, `avatar` TEXT, `createdAtMs` INTEGER NOT NULL, `mode` TEXT NOT NULL, `myMemberId` TEXT NOT NULL, `myRole` TEXT NOT NULL, `rosterVisibleToAll` INTEGER NOT NULL, `showSenderIdentityInChat` INTEGER NOT NULL, `inviteHandle` TEXT, `disappearingSeconds` INTEGER NOT NULL, `lastEpoch` INTEGER NOT NULL, `isClosed` INTEGER NOT NULL, `updatedAtMs` INTEGER NOT NULL, PRIMARY KEY(`gid`))")
        // The primary key spans two columns, so one memberId can appear in several groups, but a
        // given (gid, memberId) pair can appear only once.
        db.execSQL("CREATE TABLE IF NOT EXISTS `group_members` (`gid` TEXT NOT NULL, `memberId` TEXT NOT NULL, `role` TEXT NOT NULL, `displayName` TEXT, `avatar` TEXT, `leafIndex` INTEGER NOT NULL, `realUserId` TEXT, `x25519Pub` TEXT, `secpPub` TEXT, `addedAtMs` INTEGER NOT NULL, PRIMARY KEY(`gid`, `memberId`))")
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_group_members_gid` ON `group_members` (`gid`)")
        // The master table stores the identity string under the fixed id. The same string is
        // passed as the helper's identity hash after the delegate below, and the two must stay
        // equal for the stored schema to be recognised as this one.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '725e154c2ad4365be0824dcc0729fd5c')")
      }

      // Dropping the tables discards all stored data. The registered callbacks are told through
      // onDestructiveMigration only after every table has been dropped.
      public override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `users`")
        db.execSQL("DROP TABLE IF EXISTS `chats`")
        db.execSQL("DROP TABLE IF EXISTS `messages`")
        db.execSQL("DROP TABLE IF EXISTS `contacts`")
        db.execSQL("DROP TABLE IF EXISTS `groups`")
        db.execSQL("DROP TABLE IF EXISTS `group_members`")
        // The callback list is copied to a local before the null check, so the loop works on one
        // consistent reference.
        val callbacks = mCallbacks
        if (callbacks != null) {
          for (callback in callbacks) {
            callback.onDestructiveMigration(db)
          }
        }
      }

      // Table creation is handled by createAllTables; this step only forwards the creation event
      // to any registered callbacks.
      public override fun onCreate(db: SupportSQLiteDatabase) {
        val callbacks = mCallbacks
        if (callbacks != null) {
          for (callback in callbacks) {
            callback.onCreate(db)
          }
        }
      }

      // The order matters here. mDatabase is set first so later steps can reach the connection,
      // foreign keys are switched on next, and the invalidation tracker is started before any user
      // callback runs. This way callbacks already see enforced constraints and tracked tables.
      public override fun onOpen(db: SupportSQLiteDatabase) {
        mDatabase = db
        db.execSQL("PRAGMA foreign_keys = ON")
        internalInitInvalidationTracker(db)
        val callbacks = mCallbacks
        if (callbacks != null) {
          for (callback in callbacks) {
            callback.onOpen(db)
          }
        }
      }

      // Runs before migrations are applied. Triggers whose names do not start with the prefix are
      // left untouched, and a database with no such triggers passes through unchanged.
      public override fun onPreMigrate(db: SupportSQLiteDatabase) {
        // Collect all trigger names first, then drop the FTS content sync triggers among them.
        val triggerNames = buildList {
          // The cursor is closed by use once every name has been read, before any DROP statement
          // changes sqlite_master.
          db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { cursor ->
            while (cursor.moveToNext()) {
              add(cursor.getString(0))
            }
          }
        }
        for (triggerName in triggerNames) {
          // A plain prefix test selects the triggers to drop, and IF EXISTS keeps the DROP from
          // failing if a trigger is already gone.
          if (triggerName.startsWith("room_fts_content_sync_")) {
            db.execSQL("DROP TRIGGER IF EXISTS " + triggerName)
          }
        }
      }

      // Nothing is done after migrations are applied.
      public override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      // Checks the six tables in order and returns a failure at the first one whose expected
      // TableInfo differs from what TableInfo.read finds in the file, so tables after a mismatch
      // are not checked. The failure text names the table and entity and prints the expected and
      // found descriptions.
      public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // The initial capacity equals the number of columns the users table declares, 15.
        val _columnsUsers: HashMap<String, TableInfo.Column> = HashMap(15)
        // TableInfo.Column arguments are name, type, not-null flag, position in the primary key (0 when
        // the column is not in it), default value and where the definition came from.
        _columnsUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsUsers.put("username", TableInfo.Column("username", "TEXT", true, 0, null, 1))
        _columnsUsers.put("email", TableInfo.Column("email", "TEXT", false, 0, null, 1))
        _columnsUsers.put("firstName", TableInfo.Column("firstName", "TEXT", false, 0, null, 1))
        _columnsUsers.put("lastName", TableInfo.Column("lastName", "TEXT", false, 0, null, 1))
        _columnsUsers.put("nickname", TableInfo.Column("nickname", "TEXT", false, 0, null, 1))
        _columnsUsers.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, 1))
        _columnsUsers.put("bio", TableInfo.Column("bio", "TEXT", false, 0, null, 1))
        _columnsUsers.put("publicKey", TableInfo.Column("publicKey", "TEXT", true, 0, null, 1))
        _columnsUsers.put("x25519PublicKey", TableInfo.Column("x25519PublicKey", "TEXT", true, 0, null, 1))
        _columnsUsers.put("quantAddress", TableInfo.Column("quantAddress", "TEXT", false, 0, null, 1))
        _columnsUsers.put("isOnline", TableInfo.Column("isOnline", "INTEGER", true, 0, null, 1))
        _columnsUsers.put("lastSeen", TableInfo.Column("lastSeen", "INTEGER", false, 0, null, 1))
        _columnsUsers.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsUsers.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysUsers: HashSet<ForeignKey> = HashSet(0)
        val _indicesUsers: HashSet<TableInfo.Index> = HashSet(0)
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        val _existingUsers: TableInfo = TableInfo.read(db, "users")
        // The comparison covers columns, foreign keys and indices together. A missing index or a
        // changed nullability is enough to fail, even when every column name matches.
        if (!_infoUsers.equals(_existingUsers)) {
          return RoomOpenHelper.ValidationResult(false, "users(com.tortara.app.data.local.entity.UserEntity).\n" +
                  " Expected:\n" + _infoUsers + "\n" +
                  " Found:\n" + _existingUsers)
        }
        // Capacity 28 matches the column count in the chats CREATE statement. The index set below
        // has four entries, one for each CREATE INDEX issued for chats.
        val _columnsChats: HashMap<String, TableInfo.Column> = HashMap(28)
        _columnsChats.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsChats.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsChats.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
        _columnsChats.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, 1))
        _columnsChats.put("ownerId", TableInfo.Column("ownerId", "TEXT", false, 0, null, 1))
        _columnsChats.put("participant1", TableInfo.Column("participant1", "TEXT", false, 0, null, 1))
        _columnsChats.put("participant2", TableInfo.Column("participant2", "TEXT", false, 0, null, 1))
        _columnsChats.put("lastMessage", TableInfo.Column("lastMessage", "TEXT", false, 0, null, 1))
        _columnsChats.put("lastMessageAt", TableInfo.Column("lastMessageAt", "INTEGER", false, 0, null, 1))
        _columnsChats.put("lastMessageType", TableInfo.Column("lastMessageType", "TEXT", false, 0, null, 1))
        _columnsChats.put("lastMessageSenderId", TableInfo.Column("lastMessageSenderId", "TEXT", false, 0, null, 1))
        _columnsChats.put("lastMessageIsRead", TableInfo.Column("lastMessageIsRead", "INTEGER", true, 0, null, 1))
        _columnsChats.put("unreadCount", TableInfo.Column("unreadCount", "INTEGER", true, 0, null, 1))
        _columnsChats.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, null, 1))
        _columnsChats.put("isMuted", TableInfo.Column("isMuted", "INTEGER", true, 0, null, 1))
        _columnsChats.put("isArchived", TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1))
        _columnsChats.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsChats.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        _columnsChats.put("memberIds", TableInfo.Column("memberIds", "TEXT", true, 0, null, 1))
        _columnsChats.put("otherUserId", TableInfo.Column("otherUserId", "TEXT", false, 0, null, 1))
        _columnsChats.put("otherUserUsername", TableInfo.Column("otherUserUsername", "TEXT", false, 0, null, 1))
        _columnsChats.put("otherUserNickname", TableInfo.Column("otherUserNickname", "TEXT", false, 0, null, 1))
        _columnsChats.put("otherUserFirstName", TableInfo.Column("otherUserFirstName", "TEXT", false, 0, null, 1))
        _columnsChats.put("otherUserLastName", TableInfo.Column("otherUserLastName", "TEXT", false, 0, null, 1))
        _columnsChats.put("otherUserAvatar", TableInfo.Column("otherUserAvatar", "TEXT", false, 0, null, 1))
        _columnsChats.put("otherUserPublicKey", TableInfo.Column("otherUserPublicKey", "TEXT", false, 0, null, 1))
        _columnsChats.put("otherUserX25519PublicKey", TableInfo.Column("otherUserX25519PublicKey", "TEXT", false, 0, null, 1))
        _columnsChats.put("otherUserIsOnline", TableInfo.Column("otherUserIsOnline", "INTEGER", true, 0, null, 1))
        val _foreignKeysChats: HashSet<ForeignKey> = HashSet(0)
        // Each Index takes the index name, a uniqueness flag (false for every index here), the
        // column list and the sort order of each column.
        val _indicesChats: HashSet<TableInfo.Index> = HashSet(4)
        _indicesChats.add(TableInfo.Index("index_chats_isPinned", false, listOf("isPinned"), listOf("ASC")))
        _indicesChats.add(TableInfo.Index("index_chats_isArchived", false, listOf("isArchived"), listOf("ASC")))
        _indicesChats.add(TableInfo.Index("index_chats_lastMessageAt", false, listOf("lastMessageAt"), listOf("ASC")))
        _indicesChats.add(TableInfo.Index("index_chats_updatedAt", false, listOf("updatedAt"), listOf("ASC")))
        val _infoChats: TableInfo = TableInfo("chats", _columnsChats, _foreignKeysChats, _indicesChats)
        val _existingChats: TableInfo = TableInfo.read(db, "chats")
        if (!_infoChats.equals(_existingChats)) {
          return RoomOpenHelper.ValidationResult(false, "chats(com.tortara.app.data.local.entity.ChatEntity).\n" +
                  " Expected:\n" + _infoChats + "\n" +
                  " Found:\n" + _existingChats)
        }
        val _columnsMessages: HashMap<String, TableInfo.Column> = HashMap(23)
        _columnsMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsMessages.put("tempId", TableInfo.Column("tempId", "TEXT", false, 0, null, 1))
        _columnsMessages.put("chatId", TableInfo.Column("chatId", "TEXT", true, 0, null, 1))
        _columnsMessages.put("senderId", TableInfo.Column("senderId", "TEXT", true, 0, null, 1))
        _columnsMessages.put("content", TableInfo.Column("content", "TEXT", true, 0, null, 1))
        _columnsMessages.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsMessages.put("status", TableInfo.Column("status", "TEXT", true, 0, null, 1))
        _columnsMessages.put("fileId", TableInfo.Column("fileId", "TEXT", false, 0, null, 1))
        _columnsMessages.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0, null, 1))
        _columnsMessages.put("fileSize", TableInfo.Column("fileSize", "INTEGER", false, 0, null, 1))
        _columnsMessages.put("mimeType", TableInfo.Column("mimeType", "TEXT", false, 0, null, 1))
        _columnsMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("replyToMessageId", TableInfo.Column("replyToMessageId", "TEXT", false, 0, null, 1))
        _columnsMessages.put("replyToSenderName", TableInfo.Column("replyToSenderName", "TEXT", false, 0, null, 1))
        _columnsMessages.put("replyToContent", TableInfo.Column("replyToContent", "TEXT", false, 0, null, 1))
        _columnsMessages.put("isEdited", TableInfo.Column("isEdited", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, null, 1))
        _columnsMessages.put("forwardedFromId", TableInfo.Column("forwardedFromId", "TEXT", false, 0, null, 1))
        _columnsMessages.put("frankKey", TableInfo.Column("frankKey", "TEXT", false, 0, null, 1))
        _columnsMessages.put("frankCommit", TableInfo.Column("frankCommit", "TEXT", false, 0, null, 1))
        _columnsMessages.put("frankSig", TableInfo.Column("frankSig", "TEXT", false, 0, null, 1))
        _columnsMessages.put("frankSenderPub", TableInfo.Column("frankSenderPub", "TEXT", false, 0, null, 1))
        _columnsMessages.put("frankJudgeId", TableInfo.Column("frankJudgeId", "TEXT", false, 0, null, 1))
        // messages is the only table here that expects a foreign key.
        val _foreignKeysMessages: HashSet<ForeignKey> = HashSet(1)
        // The arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns, which mirror the clause in the messages CREATE
        // statement.
        _foreignKeysMessages.add(ForeignKey("chats", "CASCADE", "NO ACTION", listOf("chatId"), listOf("id")))
        val _indicesMessages: HashSet<TableInfo.Index> = HashSet(3)
        _indicesMessages.add(TableInfo.Index("index_messages_chatId", false, listOf("chatId"), listOf("ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_senderId", false, listOf("senderId"), listOf("ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_timestamp", false, listOf("timestamp"), listOf("ASC")))
        val _infoMessages: TableInfo = TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages)
        val _existingMessages: TableInfo = TableInfo.read(db, "messages")
        if (!_infoMessages.equals(_existingMessages)) {
          return RoomOpenHelper.ValidationResult(false, "messages(com.tortara.app.data.local.entity.MessageEntity).\n" +
                  " Expected:\n" + _infoMessages + "\n" +
                  " Found:\n" + _existingMessages)
        }
        val _columnsContacts: HashMap<String, TableInfo.Column> = HashMap(6)
        _columnsContacts.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, 1))
        _columnsContacts.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0, null, 1))
        _columnsContacts.put("addedAt", TableInfo.Column("addedAt", "INTEGER", true, 0, null, 1))
        _columnsContacts.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null, 1))
        _columnsContacts.put("isBlocked", TableInfo.Column("isBlocked", "INTEGER", true, 0, null, 1))
        _columnsContacts.put("note", TableInfo.Column("note", "TEXT", false, 0, null, 1))
        val _foreignKeysContacts: HashSet<ForeignKey> = HashSet(0)
        val _indicesContacts: HashSet<TableInfo.Index> = HashSet(3)
        _indicesContacts.add(TableInfo.Index("index_contacts_isFavorite", false, listOf("isFavorite"), listOf("ASC")))
        _indicesContacts.add(TableInfo.Index("index_contacts_isBlocked", false, listOf("isBlocked"), listOf("ASC")))
        _indicesContacts.add(TableInfo.Index("index_contacts_displayName", false, listOf("displayName"), listOf("ASC")))
        val _infoContacts: TableInfo = TableInfo("contacts", _columnsContacts, _foreignKeysContacts, _indicesContacts)
        val _existingContacts: TableInfo = TableInfo.read(db, "contacts")
        if (!_infoContacts.equals(_existingContacts)) {
          return RoomOpenHelper.ValidationResult(false, "contacts(com.tortara.app.data.local.entity.ContactEntity).\n" +
                  " Expected:\n" + _infoContacts + "\n" +
                  " Found:\n" + _existingContacts)
        }
        // groups declares no indices and no foreign keys, so both expected sets are empty and the
        // file must have none either.
        val _columnsGroups: HashMap<String, TableInfo.Column> = HashMap(14)
        _columnsGroups.put("gid", TableInfo.Column("gid", "TEXT", true, 1, null, 1))
        _columnsGroups.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsGroups.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, 1))
        _columnsGroups.put("createdAtMs", TableInfo.Column("createdAtMs", "INTEGER", true, 0, null, 1))
        _columnsGroups.put("mode", TableInfo.Column("mode", "TEXT", true, 0, null, 1))
        _columnsGroups.put("myMemberId", TableInfo.Column("myMemberId", "TEXT", true, 0, null, 1))
        _columnsGroups.put("myRole", TableInfo.Column("myRole", "TEXT", true, 0, null, 1))
        _columnsGroups.put("rosterVisibleToAll", TableInfo.Column("rosterVisibleToAll", "INTEGER", true, 0, null, 1))
        _columnsGroups.put("showSenderIdentityInChat", TableInfo.Column("showSenderIdentityInChat", "INTEGER", true, 0, null, 1))
        _columnsGroups.put("inviteHandle", TableInfo.Column("inviteHandle", "TEXT", false, 0, null, 1))
        _columnsGroups.put("disappearingSeconds", TableInfo.Column("disappearingSeconds", "INTEGER", true, 0, null, 1))
        _columnsGroups.put("lastEpoch", TableInfo.Column("lastEpoch", "INTEGER", true, 0, null, 1))
        _columnsGroups.put("isClosed", TableInfo.Column("isClosed", "INTEGER", true, 0, null, 1))
        _columnsGroups.put("updatedAtMs", TableInfo.Column("updatedAtMs", "INTEGER", true, 0, null, 1))
        val _foreignKeysGroups: HashSet<ForeignKey> = HashSet(0)
        val _indicesGroups: HashSet<TableInfo.Index> = HashSet(0)
        val _infoGroups: TableInfo = TableInfo("groups", _columnsGroups, _foreignKeysGroups, _indicesGroups)
        val _existingGroups: TableInfo = TableInfo.read(db, "groups")
        if (!_infoGroups.equals(_existingGroups)) {
          return RoomOpenHelper.ValidationResult(false, "groups(com.tortara.app.data.local.entity.GroupEntity).\n" +
                  " Expected:\n" + _infoGroups + "\n" +
                  " Found:\n" + _existingGroups)
        }
        val _columnsGroupMembers: HashMap<String, TableInfo.Column> = HashMap(10)
        _columnsGroupMembers.put("gid", TableInfo.Column("gid", "TEXT", true, 1, null, 1))
        // Primary-key positions 1 for gid and 2 for memberId describe the two-column key in the
        // order of the CREATE statement. Swapping them would fail validation.
        _columnsGroupMembers.put("memberId", TableInfo.Column("memberId", "TEXT", true, 2, null, 1))
        _columnsGroupMembers.put("role", TableInfo.Column("role", "TEXT", true, 0, null, 1))
        _columnsGroupMembers.put("displayName", TableInfo.Column("displayName", "TEXT", false, 0, null, 1))
        _columnsGroupMembers.put("avatar", TableInfo.Column("avatar", "TEXT", false, 0, null, 1))
        _columnsGroupMembers.put("leafIndex", TableInfo.Column("leafIndex", "INTEGER", true, 0, null, 1))
        _columnsGroupMembers.put("realUserId", TableInfo.Column("realUserId", "TEXT", false, 0, null, 1))
        _columnsGroupMembers.put("x25519Pub", TableInfo.Column("x25519Pub", "TEXT", false, 0, null, 1))
        _columnsGroupMembers.put("secpPub", TableInfo.Column("secpPub", "TEXT", false, 0, null, 1))
        _columnsGroupMembers.put("addedAtMs", TableInfo.Column("addedAtMs", "INTEGER", true, 0, null, 1))
        // The expected foreign-key set is empty, matching the absence of any link from
        // group_members to groups.
        val _foreignKeysGroupMembers: HashSet<ForeignKey> = HashSet(0)
        val _indicesGroupMembers: HashSet<TableInfo.Index> = HashSet(1)
        _indicesGroupMembers.add(TableInfo.Index("index_group_members_gid", false, listOf("gid"), listOf("ASC")))
        val _infoGroupMembers: TableInfo = TableInfo("group_members", _columnsGroupMembers, _foreignKeysGroupMembers, _indicesGroupMembers)
        val _existingGroupMembers: TableInfo = TableInfo.read(db, "group_members")
        if (!_infoGroupMembers.equals(_existingGroupMembers)) {
          return RoomOpenHelper.ValidationResult(false, "group_members(com.tortara.app.data.local.entity.GroupMemberEntity).\n" +
                  " Expected:\n" + _infoGroupMembers + "\n" +
                  " Found:\n" + _existingGroupMembers)
        }
        // This point is reached only if all six tables matched.
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "725e154c2ad4365be0824dcc0729fd5c")
    // The database file name is fixed here, so changing it would open a different, empty file
    // rather than the existing data.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context, "typex_encrypted.db", _openHelperCallback)
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  /**
   * Both maps are empty because no table here has shadow tables and no views are declared. The
   * tracker watches exactly the six table names passed after them.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "users", "chats", "messages", "contacts", "groups", "group_members")
  }

  /**
   * Deletes all rows but keeps the tables, indices and schema identity. It must not run on the
   * main thread, and the assertion is checked before any database work starts.
   */
  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Deferring foreign-key checks to commit time means deleting chats before messages cannot
      // fail partway through. Any cascade from chats to messages also falls inside the same
      // transaction.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      // The six DELETE statements run in one transaction, so either all tables are emptied or, if
      // one statement throws, setTransactionSuccessful is skipped and endTransaction rolls every
      // deletion back.
      _db.execSQL("DELETE FROM `users`")
      _db.execSQL("DELETE FROM `chats`")
      _db.execSQL("DELETE FROM `messages`")
      _db.execSQL("DELETE FROM `contacts`")
      _db.execSQL("DELETE FROM `groups`")
      _db.execSQL("DELETE FROM `group_members`")
      super.setTransactionSuccessful()
    } finally {
      // The finally block runs whether the deletes succeeded or threw. The checkpoint and vacuum
      // below are therefore attempted after a rollback as well.
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      // SQLite rejects VACUUM inside a transaction, so the file is only compacted when no
      // enclosing transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports, so each DAO's
   * converter needs can be looked up by the DAO class.
   */
  public override fun getRequiredTypeConverters(): Map<Class<out Any?>, List<Class<out Any?>>> {
    val _typeConvertersMap: HashMap<Class<out Any?>, List<Class<out Any?>>> = HashMap()
    _typeConvertersMap.put(UserDao::class.java, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatDao::class.java, ChatDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MessageDao::class.java, MessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContactDao::class.java, ContactDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GroupDao::class.java, GroupDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are required, so the returned set is empty.
   */
  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
    return _autoMigrationSpecsSet
  }

  /**
   * Contributes no automatic migrations. The provided spec map is ignored and an empty list is
   * returned.
   */
  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Reading the lazy value builds the DAO on the first call and returns that same instance on
   * later calls; the four accessors below do the same for their DAOs.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun chatDao(): ChatDao = _chatDao.value

  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun contactDao(): ContactDao = _contactDao.value

  public override fun groupDao(): GroupDao = _groupDao.value
}
