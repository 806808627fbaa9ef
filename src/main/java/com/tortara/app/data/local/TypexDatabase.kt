package com.tortara.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.tortara.app.data.local.dao.ChatDao
import com.tortara.app.data.local.dao.ContactDao
import com.tortara.app.data.local.dao.GroupDao
import com.tortara.app.data.local.dao.MessageDao
import com.tortara.app.data.local.dao.UserDao
import com.tortara.app.data.local.entity.ChatEntity
import com.tortara.app.data.local.entity.ContactEntity
import com.tortara.app.data.local.entity.GroupEntity
import com.tortara.app.data.local.entity.GroupMemberEntity
import com.tortara.app.data.local.entity.MessageEntity
import com.tortara.app.data.local.entity.UserEntity
import java.security.SecureRandom

/**
 * The app's Room database, schema version 10 ([TypexDatabase_Impl] holds the schema), stored in
 * typex_encrypted.db.
 */
@Database(
    entities = [UserEntity::class, ChatEntity::class, MessageEntity::class, ContactEntity::class, GroupEntity::class, GroupMemberEntity::class],
    version = 10,
    exportSchema = false
)
/**
 * Converters maps types SQLite cannot store, such as the Instant values the DAOs write as Long.
 */
@TypeConverters(Converters::class)
abstract class TypexDatabase : RoomDatabase() {
    /**
     * Room generates each DAO implementation. The *_Impl classes take this database as their
     * RoomDatabase.
     */
    abstract fun userDao(): UserDao
    abstract fun chatDao(): ChatDao
    abstract fun messageDao(): MessageDao
    abstract fun contactDao(): ContactDao
    abstract fun groupDao(): GroupDao

    companion object {
        /**
         * Renaming the file makes the app open an empty database; the old file stays on disk.
         */
        const val DATABASE_NAME = "typex_encrypted.db"

        /** 32 random bytes; the caller stores them (SecureKeyStorage) before opening the database. */
        fun generatePassphrase(): ByteArray = ByteArray(32).also { SecureRandom().nextBytes(it) }

        /**
         * Opens the database. The passphrase is meant for an encrypting open-helper factory
         * (SQLCipher on a device); none is on this build's classpath, so the file is opened through
         * the platform SQLite and the passphrase is not applied.
         */
        fun createEncrypted(context: Context, passphrase: ByteArray): TypexDatabase =
            Room.databaseBuilder(context.applicationContext, TypexDatabase::class.java, DATABASE_NAME)
                .build()
    }
}
