/*
 * Implements GroupDao on top of Room, reading and writing two SQLite tables: `groups` holds one
 * row per group, and `group_members` holds the members of each group, linked by `gid`. Every write
 * runs through CoroutinesRoom.execute with the in-transaction flag set and wraps its SQL in
 * begin/setTransactionSuccessful/end, so a thrown exception rolls the change back. One-shot reads
 * bind their arguments into a pooled RoomSQLiteQuery, map each cursor row into an entity, and
 * release the query once the cursor closes. The Flow readers keep their query for the Flow's
 * lifetime and re-run it whenever Room reports a change to the watched table. All paths share the
 * one RoomDatabase handle and the reusable statements the constructor builds.
 */
package com.tortara.app.data.local.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.tortara.app.data.local.entity.GroupEntity;
import com.tortara.app.data.local.entity.GroupMemberEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import kotlinx.coroutines.flow.Flow;

import androidx.room.util.DBUtil;

/**
 * Holds one insertion adapter, one update adapter or one shared statement per write operation, all
 * created once in the constructor. Read queries are built fresh on each call because their
 * argument values differ from call to call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GroupDao_Impl implements GroupDao {
  // Database that every adapter, statement, transaction and query in this class runs against. It
  // is also the source of the invalidation events that drive the Flow readers.
  private final RoomDatabase __db;

  // Writes a whole GroupEntity with INSERT OR REPLACE. Both upsertGroup and nothing else use it,
  // so any new column on `groups` must be added to its SQL and its bind method in the same
  // position.
  private final EntityInsertionAdapter __insertionAdapterOfGroupEntity;

  // Writes GroupMemberEntity rows with INSERT OR REPLACE. It is shared by the single-row
  // upsertMember and the batch upsertMembers.
  private final EntityInsertionAdapter __insertionAdapterOfGroupMemberEntity;

  // Rewrites an existing `groups` row from a GroupEntity, matched by `gid`. Unlike the insertion
  // adapter, it never creates a row.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGroupEntity;

  // Each SharedSQLiteStatement below compiles its SQL once and hands out the compiled statement
  // through acquire/release. Every caller must release what it acquired, or the next caller gets a
  // freshly compiled copy instead of the shared one.
  private final SharedSQLiteStatement __preparedStmtOfSetName;

  private final SharedSQLiteStatement __preparedStmtOfSetAvatar;

  private final SharedSQLiteStatement __preparedStmtOfSetEpoch;

  private final SharedSQLiteStatement __preparedStmtOfSetMyRole;

  private final SharedSQLiteStatement __preparedStmtOfSetRosterVisible;

  private final SharedSQLiteStatement __preparedStmtOfSetShowSenderIdentity;

  // The closing update writes the literal 1 into `isClosed`. Only the timestamp and `gid` are
  // bound, so there is no way through this statement to reopen a group.
  private final SharedSQLiteStatement __preparedStmtOfMarkClosed;

  // Removes only the `groups` row. Member rows for the same gid are cleared separately by the
  // statement below via deleteAllMembers.
  private final SharedSQLiteStatement __preparedStmtOfDeleteGroup;

  private final SharedSQLiteStatement __preparedStmtOfSetMemberRole;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMember;

  // Clears every member of one group in a single statement, whatever the member count.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllMembers;

  // Builds every adapter and statement up front against the given database. The SQL strings are
  // returned later from createQuery, when the library first needs to compile each statement.
  public GroupDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // The bind method below must fill the fourteen placeholders in exactly the column order listed
    // in createQuery. Shifting one position would store, for example, a name in the avatar column.
    this.__insertionAdapterOfGroupEntity = new EntityInsertionAdapter<GroupEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR REPLACE means that on a uniqueness conflict SQLite deletes the existing
        // conflicting row and inserts this one. Every column is taken from the entity, so an
        // upsert overwrites all fields, including `createdAtMs`.
        return "INSERT OR REPLACE INTO `groups` (`gid`,`name`,`avatar`,`createdAtMs`,`mode`,`myMemberId`,`myRole`,`rosterVisibleToAll`,`showSenderIdentityInChat`,`inviteHandle`,`disappearingSeconds`,`lastEpoch`,`isClosed`,`updatedAtMs`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GroupEntity entity) {
        // Non-null text columns are bound directly. Nullable ones such as `avatar` and
        // `inviteHandle` are checked first so that a Java null becomes SQL NULL.
        statement.bindString(1, entity.getGid());
        statement.bindString(2, entity.getName());
        if (entity.getAvatar() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAvatar());
        }
        statement.bindLong(4, entity.getCreatedAtMs());
        statement.bindString(5, entity.getMode());
        statement.bindString(6, entity.getMyMemberId());
        statement.bindString(7, entity.getMyRole());
        // Booleans are stored as integers, with true written as 1 and false as 0. The readers turn
        // any nonzero value back into true.
        final int _tmp = entity.getRosterVisibleToAll() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.getShowSenderIdentityInChat() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getInviteHandle() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getInviteHandle());
        }
        statement.bindLong(11, entity.getDisappearingSeconds());
        statement.bindLong(12, entity.getLastEpoch());
        final int _tmp_2 = entity.isClosed() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        statement.bindLong(14, entity.getUpdatedAtMs());
      }
    };
    // Member rows bind ten values in the order of the column list. Five of them, `displayName`,
    // `avatar`, `realUserId`, `x25519Pub` and `secpPub`, may be NULL.
    this.__insertionAdapterOfGroupMemberEntity = new EntityInsertionAdapter<GroupMemberEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same replace-on-conflict rule as for groups. Re-adding a member with a colliding key
        // replaces every stored field, including `addedAtMs`.
        return "INSERT OR REPLACE INTO `group_members` (`gid`,`memberId`,`role`,`displayName`,`avatar`,`leafIndex`,`realUserId`,`x25519Pub`,`secpPub`,`addedAtMs`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GroupMemberEntity entity) {
        statement.bindString(1, entity.getGid());
        statement.bindString(2, entity.getMemberId());
        statement.bindString(3, entity.getRole());
        if (entity.getDisplayName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getDisplayName());
        }
        if (entity.getAvatar() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAvatar());
        }
        // `leafIndex` is an int in the entity and is widened to a long for binding. For example,
        // leaf 7 is stored as 7.
        statement.bindLong(6, entity.getLeafIndex());
        if (entity.getRealUserId() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getRealUserId());
        }
        if (entity.getX25519Pub() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getX25519Pub());
        }
        if (entity.getSecpPub() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getSecpPub());
        }
        statement.bindLong(10, entity.getAddedAtMs());
      }
    };
    // UPDATE OR ABORT stops and undoes just this statement if it breaks a constraint. Any such
    // error then propagates out of updateGroup, so its transaction ends without being marked
    // successful.
    this.__updateAdapterOfGroupEntity = new EntityDeletionOrUpdateAdapter<GroupEntity>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Fourteen SET values plus one WHERE value make fifteen placeholders. The final `gid = ?`
        // selects the row to change.
        return "UPDATE OR ABORT `groups` SET `gid` = ?,`name` = ?,`avatar` = ?,`createdAtMs` = ?,`mode` = ?,`myMemberId` = ?,`myRole` = ?,`rosterVisibleToAll` = ?,`showSenderIdentityInChat` = ?,`inviteHandle` = ?,`disappearingSeconds` = ?,`lastEpoch` = ?,`isClosed` = ?,`updatedAtMs` = ? WHERE `gid` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GroupEntity entity) {
        // `gid` is bound twice: once as the new value in position 1 and once as the WHERE key in
        // position 15. Both come from the same getter, so this update never changes a group's gid.
        statement.bindString(1, entity.getGid());
        statement.bindString(2, entity.getName());
        if (entity.getAvatar() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getAvatar());
        }
        statement.bindLong(4, entity.getCreatedAtMs());
        statement.bindString(5, entity.getMode());
        statement.bindString(6, entity.getMyMemberId());
        statement.bindString(7, entity.getMyRole());
        final int _tmp = entity.getRosterVisibleToAll() ? 1 : 0;
        statement.bindLong(8, _tmp);
        final int _tmp_1 = entity.getShowSenderIdentityInChat() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        if (entity.getInviteHandle() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getInviteHandle());
        }
        statement.bindLong(11, entity.getDisappearingSeconds());
        statement.bindLong(12, entity.getLastEpoch());
        final int _tmp_2 = entity.isClosed() ? 1 : 0;
        statement.bindLong(13, _tmp_2);
        statement.bindLong(14, entity.getUpdatedAtMs());
        // The fifteenth placeholder is the WHERE key. If no row has this gid, zero rows change and
        // nothing is inserted.
        statement.bindString(15, entity.getGid());
      }
    };
    // Renaming also stamps `updatedAtMs`, which moves the group within the `updatedAtMs DESC`
    // ordering used by getGroups and getGroupsList.
    this.__preparedStmtOfSetName = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE groups SET name = ?, updatedAtMs = ? WHERE gid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetAvatar = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE groups SET avatar = ?, updatedAtMs = ? WHERE gid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetEpoch = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE groups SET lastEpoch = ?, updatedAtMs = ? WHERE gid = ?";
        return _query;
      }
    };
    // The role, roster-visibility and sender-identity updates below leave `updatedAtMs` untouched.
    // Those changes therefore do not reorder the group lists.
    this.__preparedStmtOfSetMyRole = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE groups SET myRole = ? WHERE gid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetRosterVisible = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE groups SET rosterVisibleToAll = ? WHERE gid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetShowSenderIdentity = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE groups SET showSenderIdentityInChat = ? WHERE gid = ?";
        return _query;
      }
    };
    // The bound `updatedAtMs` is the only input besides gid.
    this.__preparedStmtOfMarkClosed = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Two placeholders: position 1 is the timestamp and position 2 is the gid.
        final String _query = "UPDATE groups SET isClosed = 1, updatedAtMs = ? WHERE gid = ?";
        return _query;
      }
    };
    // Deletes at most the rows whose gid matches. An unknown gid deletes nothing and raises no
    // error.
    this.__preparedStmtOfDeleteGroup = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM groups WHERE gid = ?";
        return _query;
      }
    };
    // Placeholder order here is role, then gid, then memberId. setMemberRole binds its arguments
    // in that order even though its parameter list starts with gid.
    this.__preparedStmtOfSetMemberRole = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "UPDATE group_members SET role = ? WHERE gid = ? AND memberId = ?";
        return _query;
      }
    };
    // Both gid and memberId must match, so a memberId that appears in several groups is removed
    // from only the named one.
    this.__preparedStmtOfDeleteMember = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM group_members WHERE gid = ? AND memberId = ?";
        return _query;
      }
    };
    // Whether other tables still point at the deleted members is outside what this statement
    // checks.
    this.__preparedStmtOfDeleteAllMembers = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM group_members WHERE gid = ?";
        return _query;
      }
    };
  }

  // Inserts or replaces one group row and completes with Unit. The `true` argument asks Room to
  // run the block as a transaction-bound write off the caller's thread.
  @Override
  public Object upsertGroup(final GroupEntity group, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // The explicit transaction makes the write all-or-nothing. If insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfGroupEntity.insert(group);
          // Marking success must come after the write and before endTransaction. Without this
          // call, endTransaction would discard the insert.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure, so the transaction is always closed and the database
          // is not left locked.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Single-member upsert, with the same replace-on-conflict behaviour as upsertMembers but for one
  // row.
  @Override
  public Object upsertMember(final GroupMemberEntity member,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfGroupMemberEntity.insert(member);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Writes a whole list of members inside one transaction. A failure on any element rolls back all
  // of them, and an empty list commits with no rows written.
  @Override
  public Object upsertMembers(final List<GroupMemberEntity> members,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The Iterable overload binds and executes the one compiled insert once per element, in
          // list order. When two elements collide, the later one therefore replaces the earlier.
          __insertionAdapterOfGroupMemberEntity.insert(members);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Applies a full-row update keyed by the entity's gid. It does nothing when the row is absent,
  // unlike upsertGroup, which would create it.
  @Override
  public Object updateGroup(final GroupEntity group, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows changed. The count is not used, so callers cannot
          // tell whether a row matched.
          __updateAdapterOfGroupEntity.handle(group);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Sets the group name together with the supplied timestamp `ts`. The caller supplies the time,
  // so the order of groups depends on the `ts` values passed in.
  @Override
  public Object setName(final String gid, final String name, final long ts,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Takes the shared compiled statement. Arguments are bound in placeholder order: name at
        // 1, ts at 2, gid at 3.
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetName.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, name);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, ts);
        _argIndex = 3;
        _stmt.bindString(_argIndex, gid);
        // The outer try exists only to hand the statement back. The inner try handles commit or
        // rollback of the update itself.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Returns the statement to the shared slot even when the update threw, so later calls
          // can reuse it.
          __preparedStmtOfSetName.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same pattern as setName, except that the avatar may be null to clear it.
  @Override
  public Object setAvatar(final String gid, final String avatar, final long ts,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetAvatar.acquire();
        int _argIndex = 1;
        // A null avatar is bound as SQL NULL, which the readers map back to a null avatar.
        if (avatar == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, avatar);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, ts);
        _argIndex = 3;
        _stmt.bindString(_argIndex, gid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetAvatar.release(_stmt);
        }
      }
    }, continuation);
  }

  // Stores a new `lastEpoch` value and the `ts` timestamp. The value is written as given, with no
  // comparison against the stored epoch, so a smaller number overwrites a larger one.
  @Override
  public Object setEpoch(final String gid, final long epoch, final long ts,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetEpoch.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, epoch);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, ts);
        _argIndex = 3;
        _stmt.bindString(_argIndex, gid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetEpoch.release(_stmt);
        }
      }
    }, continuation);
  }

  // Changes the local user's role in one group. Only the `myRole` column is touched, with no
  // timestamp.
  @Override
  public Object setMyRole(final String gid, final String role,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetMyRole.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, role);
        _argIndex = 2;
        _stmt.bindString(_argIndex, gid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetMyRole.release(_stmt);
        }
      }
    }, continuation);
  }

  // Stores the roster-visibility flag as 1 or 0 for the given group.
  @Override
  public Object setRosterVisible(final String gid, final boolean visible,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetRosterVisible.acquire();
        int _argIndex = 1;
        // A boolean is converted to the integer SQLite stores: visible=true binds 1 and false
        // binds 0.
        final int _tmp = visible ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, gid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetRosterVisible.release(_stmt);
        }
      }
    }, continuation);
  }

  // Same shape as setRosterVisible, but it writes `showSenderIdentityInChat`. The parameter is
  // named `visible` here too.
  @Override
  public Object setShowSenderIdentity(final String gid, final boolean visible,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetShowSenderIdentity.acquire();
        int _argIndex = 1;
        final int _tmp = visible ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindString(_argIndex, gid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetShowSenderIdentity.release(_stmt);
        }
      }
    }, continuation);
  }

  // Flags a group as closed and stamps `updatedAtMs` with ts. The row stays in the table and keeps
  // appearing in getGroups.
  @Override
  public Object markClosed(final String gid, final long ts,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkClosed.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, ts);
        _argIndex = 2;
        _stmt.bindString(_argIndex, gid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfMarkClosed.release(_stmt);
        }
      }
    }, continuation);
  }

  // Deletes the group row for gid inside a transaction and completes with Unit whether or not a
  // row existed.
  @Override
  public Object deleteGroup(final String gid, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteGroup.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, gid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteGroup.release(_stmt);
        }
      }
    }, continuation);
  }

  // Updates the role of one member in one group. If no row matches both ids, nothing changes and
  // no error is raised.
  @Override
  public Object setMemberRole(final String gid, final String memberId, final String role,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetMemberRole.acquire();
        // Binding follows the SQL placeholders (role, gid, memberId), not the method's parameter
        // order (gid, memberId, role).
        int _argIndex = 1;
        _stmt.bindString(_argIndex, role);
        _argIndex = 2;
        _stmt.bindString(_argIndex, gid);
        _argIndex = 3;
        _stmt.bindString(_argIndex, memberId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetMemberRole.release(_stmt);
        }
      }
    }, continuation);
  }

  // Removes one member row matched by both gid and memberId.
  @Override
  public Object deleteMember(final String gid, final String memberId,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMember.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, gid);
        _argIndex = 2;
        _stmt.bindString(_argIndex, memberId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteMember.release(_stmt);
        }
      }
    }, continuation);
  }

  // Removes all member rows for gid in one statement. The `groups` row is left in place.
  @Override
  public Object deleteAllMembers(final String gid, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllMembers.acquire();
        int _argIndex = 1;
        _stmt.bindString(_argIndex, gid);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfDeleteAllMembers.release(_stmt);
        }
      }
    }, continuation);
  }

  // One-shot read of a group's members, in whatever order SQLite returns them, since the SQL has
  // no ORDER BY. The result is empty, never null, when the group has no members.
  @Override
  public Object getMembers(final String gid,
      final Continuation<? super List<GroupMemberEntity>> continuation) {
    final String _sql = "SELECT * FROM group_members WHERE gid = ?";
    // Takes a pooled query sized for one argument. It is released in the finally block below after
    // the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, gid);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The `false` argument runs the read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GroupMemberEntity>>() {
      @Override
      @NonNull
      public List<GroupMemberEntity> call() throws Exception {
        // Runs the bound query on the database. The cursor is always closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query rather than per row. A missing
          // column makes the lookup throw instead of reading a wrong column.
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLeafIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "leafIndex");
          final int _cursorIndexOfRealUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "realUserId");
          final int _cursorIndexOfX25519Pub = CursorUtil.getColumnIndexOrThrow(_cursor, "x25519Pub");
          final int _cursorIndexOfSecpPub = CursorUtil.getColumnIndexOrThrow(_cursor, "secpPub");
          final int _cursorIndexOfAddedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAtMs");
          // The list is presized to the row count, so for example a three-member group allocates
          // exactly three slots.
          final List<GroupMemberEntity> _result = new ArrayList<GroupMemberEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupMemberEntity _item;
            final String _tmpGid;
            _tmpGid = _cursor.getString(_cursorIndexOfGid);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpDisplayName;
            // Nullable text columns are tested with isNull so that SQL NULL becomes Java null
            // instead of whatever getString would return.
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final int _tmpLeafIndex;
            // `leafIndex` is read back as an int, matching the int bound on insert.
            _tmpLeafIndex = _cursor.getInt(_cursorIndexOfLeafIndex);
            final String _tmpRealUserId;
            if (_cursor.isNull(_cursorIndexOfRealUserId)) {
              _tmpRealUserId = null;
            } else {
              _tmpRealUserId = _cursor.getString(_cursorIndexOfRealUserId);
            }
            final String _tmpX25519Pub;
            if (_cursor.isNull(_cursorIndexOfX25519Pub)) {
              _tmpX25519Pub = null;
            } else {
              _tmpX25519Pub = _cursor.getString(_cursorIndexOfX25519Pub);
            }
            final String _tmpSecpPub;
            if (_cursor.isNull(_cursorIndexOfSecpPub)) {
              _tmpSecpPub = null;
            } else {
              _tmpSecpPub = _cursor.getString(_cursorIndexOfSecpPub);
            }
            final long _tmpAddedAtMs;
            _tmpAddedAtMs = _cursor.getLong(_cursorIndexOfAddedAtMs);
            // Constructor arguments follow the entity's field order, which matches the column
            // order of the member insert.
            _item = new GroupMemberEntity(_tmpGid,_tmpMemberId,_tmpRole,_tmpDisplayName,_tmpAvatar,_tmpLeafIndex,_tmpRealUserId,_tmpX25519Pub,_tmpSecpPub,_tmpAddedAtMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The query goes back to the pool only after the cursor is closed, and only because this
          // method ran the query once. The Flow readers keep theirs longer.
          _statement.release();
        }
      }
    }, continuation);
  }

  // Looks up one member by gid and memberId. It returns null when no row matches.
  @Override
  public Object getMember(final String gid, final String memberId,
      final Continuation<? super GroupMemberEntity> continuation) {
    final String _sql = "SELECT * FROM group_members WHERE gid = ? AND memberId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, gid);
    _argIndex = 2;
    _statement.bindString(_argIndex, memberId);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupMemberEntity>() {
      @Override
      @Nullable
      public GroupMemberEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLeafIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "leafIndex");
          final int _cursorIndexOfRealUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "realUserId");
          final int _cursorIndexOfX25519Pub = CursorUtil.getColumnIndexOrThrow(_cursor, "x25519Pub");
          final int _cursorIndexOfSecpPub = CursorUtil.getColumnIndexOrThrow(_cursor, "secpPub");
          final int _cursorIndexOfAddedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAtMs");
          final GroupMemberEntity _result;
          // Only the first row is read. When no row matches, moveToFirst is false and the result
          // becomes null.
          if (_cursor.moveToFirst()) {
            final String _tmpGid;
            _tmpGid = _cursor.getString(_cursorIndexOfGid);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final int _tmpLeafIndex;
            _tmpLeafIndex = _cursor.getInt(_cursorIndexOfLeafIndex);
            final String _tmpRealUserId;
            if (_cursor.isNull(_cursorIndexOfRealUserId)) {
              _tmpRealUserId = null;
            } else {
              _tmpRealUserId = _cursor.getString(_cursorIndexOfRealUserId);
            }
            final String _tmpX25519Pub;
            if (_cursor.isNull(_cursorIndexOfX25519Pub)) {
              _tmpX25519Pub = null;
            } else {
              _tmpX25519Pub = _cursor.getString(_cursorIndexOfX25519Pub);
            }
            final String _tmpSecpPub;
            if (_cursor.isNull(_cursorIndexOfSecpPub)) {
              _tmpSecpPub = null;
            } else {
              _tmpSecpPub = _cursor.getString(_cursorIndexOfSecpPub);
            }
            final long _tmpAddedAtMs;
            _tmpAddedAtMs = _cursor.getLong(_cursorIndexOfAddedAtMs);
            _result = new GroupMemberEntity(_tmpGid,_tmpMemberId,_tmpRole,_tmpDisplayName,_tmpAvatar,_tmpLeafIndex,_tmpRealUserId,_tmpX25519Pub,_tmpSecpPub,_tmpAddedAtMs);
          } else {
            // The null result is what callers receive for an absent member, which is why this
            // callable is marked @Nullable.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns a Flow of every group, newest `updatedAtMs` first. For example, rows stamped 2000 and
  // 1000 come out in that order, and an empty table yields an empty list.
  @Override
  public Flow getGroups() {
    final String _sql = "SELECT * FROM groups ORDER BY updatedAtMs DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list names only `groups`, so the Flow re-runs this query after any committed write
    // to that table and ignores member changes.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"groups"}, new Callable<List<GroupEntity>>() {
      @Override
      @NonNull
      public List<GroupEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMs");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfMyMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "myMemberId");
          final int _cursorIndexOfMyRole = CursorUtil.getColumnIndexOrThrow(_cursor, "myRole");
          final int _cursorIndexOfRosterVisibleToAll = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterVisibleToAll");
          final int _cursorIndexOfShowSenderIdentityInChat = CursorUtil.getColumnIndexOrThrow(_cursor, "showSenderIdentityInChat");
          final int _cursorIndexOfInviteHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteHandle");
          final int _cursorIndexOfDisappearingSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "disappearingSeconds");
          final int _cursorIndexOfLastEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEpoch");
          final int _cursorIndexOfIsClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isClosed");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs");
          // Each emission builds a new list of full GroupEntity objects from the current table
          // contents.
          final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupEntity _item;
            final String _tmpGid;
            _tmpGid = _cursor.getString(_cursorIndexOfGid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final long _tmpCreatedAtMs;
            _tmpCreatedAtMs = _cursor.getLong(_cursorIndexOfCreatedAtMs);
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final String _tmpMyMemberId;
            _tmpMyMemberId = _cursor.getString(_cursorIndexOfMyMemberId);
            final String _tmpMyRole;
            _tmpMyRole = _cursor.getString(_cursorIndexOfMyRole);
            final boolean _tmpRosterVisibleToAll;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRosterVisibleToAll);
            // Stored integers become booleans by a nonzero test: 1 reads as true and 0 as false,
            // and any other nonzero value would also read as true.
            _tmpRosterVisibleToAll = _tmp != 0;
            final boolean _tmpShowSenderIdentityInChat;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowSenderIdentityInChat);
            _tmpShowSenderIdentityInChat = _tmp_1 != 0;
            final String _tmpInviteHandle;
            if (_cursor.isNull(_cursorIndexOfInviteHandle)) {
              _tmpInviteHandle = null;
            } else {
              _tmpInviteHandle = _cursor.getString(_cursorIndexOfInviteHandle);
            }
            final long _tmpDisappearingSeconds;
            _tmpDisappearingSeconds = _cursor.getLong(_cursorIndexOfDisappearingSeconds);
            final long _tmpLastEpoch;
            _tmpLastEpoch = _cursor.getLong(_cursorIndexOfLastEpoch);
            final boolean _tmpIsClosed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsClosed);
            _tmpIsClosed = _tmp_2 != 0;
            final long _tmpUpdatedAtMs;
            _tmpUpdatedAtMs = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            _item = new GroupEntity(_tmpGid,_tmpName,_tmpAvatar,_tmpCreatedAtMs,_tmpMode,_tmpMyMemberId,_tmpMyRole,_tmpRosterVisibleToAll,_tmpShowSenderIdentityInChat,_tmpInviteHandle,_tmpDisappearingSeconds,_tmpLastEpoch,_tmpIsClosed,_tmpUpdatedAtMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each emission, but the query is kept, because the same
          // callable runs again on the next change.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is finalized, which ties its lifetime
      // to the Flow.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns a Flow of one group's members that refreshes after writes to `group_members`. The gid
  // is bound once, when the Flow is created.
  @Override
  public Flow observeMembers(final String gid) {
    // Members are sorted by role text in descending order, then by name in ascending order. For
    // roles "b" and "a", the "b" rows come first, and within a role a NULL displayName sorts
    // before any text in SQLite.
    final String _sql = "SELECT * FROM group_members WHERE gid = ? ORDER BY role DESC, displayName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, gid);
    // This Flow watches `group_members` across all groups, so a write for another gid also re-runs
    // this query, which then re-emits the same list.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"group_members"}, new Callable<List<GroupMemberEntity>>() {
      @Override
      @NonNull
      public List<GroupMemberEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "memberId");
          final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
          final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "displayName");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfLeafIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "leafIndex");
          final int _cursorIndexOfRealUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "realUserId");
          final int _cursorIndexOfX25519Pub = CursorUtil.getColumnIndexOrThrow(_cursor, "x25519Pub");
          final int _cursorIndexOfSecpPub = CursorUtil.getColumnIndexOrThrow(_cursor, "secpPub");
          final int _cursorIndexOfAddedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "addedAtMs");
          final List<GroupMemberEntity> _result = new ArrayList<GroupMemberEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupMemberEntity _item;
            final String _tmpGid;
            _tmpGid = _cursor.getString(_cursorIndexOfGid);
            final String _tmpMemberId;
            _tmpMemberId = _cursor.getString(_cursorIndexOfMemberId);
            final String _tmpRole;
            _tmpRole = _cursor.getString(_cursorIndexOfRole);
            final String _tmpDisplayName;
            if (_cursor.isNull(_cursorIndexOfDisplayName)) {
              _tmpDisplayName = null;
            } else {
              _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
            }
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final int _tmpLeafIndex;
            _tmpLeafIndex = _cursor.getInt(_cursorIndexOfLeafIndex);
            final String _tmpRealUserId;
            if (_cursor.isNull(_cursorIndexOfRealUserId)) {
              _tmpRealUserId = null;
            } else {
              _tmpRealUserId = _cursor.getString(_cursorIndexOfRealUserId);
            }
            final String _tmpX25519Pub;
            if (_cursor.isNull(_cursorIndexOfX25519Pub)) {
              _tmpX25519Pub = null;
            } else {
              _tmpX25519Pub = _cursor.getString(_cursorIndexOfX25519Pub);
            }
            final String _tmpSecpPub;
            if (_cursor.isNull(_cursorIndexOfSecpPub)) {
              _tmpSecpPub = null;
            } else {
              _tmpSecpPub = _cursor.getString(_cursorIndexOfSecpPub);
            }
            final long _tmpAddedAtMs;
            _tmpAddedAtMs = _cursor.getLong(_cursorIndexOfAddedAtMs);
            _item = new GroupMemberEntity(_tmpGid,_tmpMemberId,_tmpRole,_tmpDisplayName,_tmpAvatar,_tmpLeafIndex,_tmpRealUserId,_tmpX25519Pub,_tmpSecpPub,_tmpAddedAtMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in getGroups, the query is released only when the reusable callable is finalized.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // One-shot version of getGroups that returns the current list once, ordered by `updatedAtMs`
  // descending.
  @Override
  public Object getGroupsList(final Continuation<? super List<GroupEntity>> continuation) {
    final String _sql = "SELECT * FROM groups ORDER BY updatedAtMs DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // A single read outside a transaction. The statement is released in the finally block after
    // the cursor closes, unlike the Flow version.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<GroupEntity>>() {
      @Override
      @NonNull
      public List<GroupEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMs");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfMyMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "myMemberId");
          final int _cursorIndexOfMyRole = CursorUtil.getColumnIndexOrThrow(_cursor, "myRole");
          final int _cursorIndexOfRosterVisibleToAll = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterVisibleToAll");
          final int _cursorIndexOfShowSenderIdentityInChat = CursorUtil.getColumnIndexOrThrow(_cursor, "showSenderIdentityInChat");
          final int _cursorIndexOfInviteHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteHandle");
          final int _cursorIndexOfDisappearingSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "disappearingSeconds");
          final int _cursorIndexOfLastEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEpoch");
          final int _cursorIndexOfIsClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isClosed");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs");
          final List<GroupEntity> _result = new ArrayList<GroupEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupEntity _item;
            final String _tmpGid;
            _tmpGid = _cursor.getString(_cursorIndexOfGid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final long _tmpCreatedAtMs;
            _tmpCreatedAtMs = _cursor.getLong(_cursorIndexOfCreatedAtMs);
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final String _tmpMyMemberId;
            _tmpMyMemberId = _cursor.getString(_cursorIndexOfMyMemberId);
            final String _tmpMyRole;
            _tmpMyRole = _cursor.getString(_cursorIndexOfMyRole);
            final boolean _tmpRosterVisibleToAll;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRosterVisibleToAll);
            _tmpRosterVisibleToAll = _tmp != 0;
            final boolean _tmpShowSenderIdentityInChat;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowSenderIdentityInChat);
            _tmpShowSenderIdentityInChat = _tmp_1 != 0;
            final String _tmpInviteHandle;
            if (_cursor.isNull(_cursorIndexOfInviteHandle)) {
              _tmpInviteHandle = null;
            } else {
              _tmpInviteHandle = _cursor.getString(_cursorIndexOfInviteHandle);
            }
            final long _tmpDisappearingSeconds;
            _tmpDisappearingSeconds = _cursor.getLong(_cursorIndexOfDisappearingSeconds);
            final long _tmpLastEpoch;
            _tmpLastEpoch = _cursor.getLong(_cursorIndexOfLastEpoch);
            final boolean _tmpIsClosed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsClosed);
            _tmpIsClosed = _tmp_2 != 0;
            final long _tmpUpdatedAtMs;
            _tmpUpdatedAtMs = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            _item = new GroupEntity(_tmpGid,_tmpName,_tmpAvatar,_tmpCreatedAtMs,_tmpMode,_tmpMyMemberId,_tmpMyRole,_tmpRosterVisibleToAll,_tmpShowSenderIdentityInChat,_tmpInviteHandle,_tmpDisappearingSeconds,_tmpLastEpoch,_tmpIsClosed,_tmpUpdatedAtMs);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Collects every distinct non-null `realUserId` across all groups' members. For example, values
  // u1, u1, NULL and u2 yield u1 and u2, in whatever order SQLite returns them.
  @Override
  public Object getAllMemberUserIds(final Continuation<? super List<String>> continuation) {
    // The IS NOT NULL filter is what allows the loop below to read strings without a null check.
    final String _sql = "SELECT DISTINCT realUserId FROM group_members WHERE realUserId IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      @NonNull
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // The query selects a single column, so index 0 is read directly instead of looking up
            // a column by name.
            _item = _cursor.getString(0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Loads one group by gid and returns null when it is absent.
  @Override
  public Object getGroup(final String gid,
      final Continuation<? super GroupEntity> continuation) {
    final String _sql = "SELECT * FROM groups WHERE gid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, gid);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<GroupEntity>() {
      @Override
      @Nullable
      public GroupEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMs");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfMyMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "myMemberId");
          final int _cursorIndexOfMyRole = CursorUtil.getColumnIndexOrThrow(_cursor, "myRole");
          final int _cursorIndexOfRosterVisibleToAll = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterVisibleToAll");
          final int _cursorIndexOfShowSenderIdentityInChat = CursorUtil.getColumnIndexOrThrow(_cursor, "showSenderIdentityInChat");
          final int _cursorIndexOfInviteHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteHandle");
          final int _cursorIndexOfDisappearingSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "disappearingSeconds");
          final int _cursorIndexOfLastEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEpoch");
          final int _cursorIndexOfIsClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isClosed");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs");
          final GroupEntity _result;
          // Only the first matching row is mapped. An absent gid gives no row and so a null
          // result.
          if (_cursor.moveToFirst()) {
            final String _tmpGid;
            _tmpGid = _cursor.getString(_cursorIndexOfGid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final long _tmpCreatedAtMs;
            _tmpCreatedAtMs = _cursor.getLong(_cursorIndexOfCreatedAtMs);
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final String _tmpMyMemberId;
            _tmpMyMemberId = _cursor.getString(_cursorIndexOfMyMemberId);
            final String _tmpMyRole;
            _tmpMyRole = _cursor.getString(_cursorIndexOfMyRole);
            final boolean _tmpRosterVisibleToAll;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRosterVisibleToAll);
            _tmpRosterVisibleToAll = _tmp != 0;
            final boolean _tmpShowSenderIdentityInChat;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowSenderIdentityInChat);
            _tmpShowSenderIdentityInChat = _tmp_1 != 0;
            final String _tmpInviteHandle;
            if (_cursor.isNull(_cursorIndexOfInviteHandle)) {
              _tmpInviteHandle = null;
            } else {
              _tmpInviteHandle = _cursor.getString(_cursorIndexOfInviteHandle);
            }
            final long _tmpDisappearingSeconds;
            _tmpDisappearingSeconds = _cursor.getLong(_cursorIndexOfDisappearingSeconds);
            final long _tmpLastEpoch;
            _tmpLastEpoch = _cursor.getLong(_cursorIndexOfLastEpoch);
            final boolean _tmpIsClosed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsClosed);
            _tmpIsClosed = _tmp_2 != 0;
            final long _tmpUpdatedAtMs;
            _tmpUpdatedAtMs = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            _result = new GroupEntity(_tmpGid,_tmpName,_tmpAvatar,_tmpCreatedAtMs,_tmpMode,_tmpMyMemberId,_tmpMyRole,_tmpRosterVisibleToAll,_tmpShowSenderIdentityInChat,_tmpInviteHandle,_tmpDisappearingSeconds,_tmpLastEpoch,_tmpIsClosed,_tmpUpdatedAtMs);
          } else {
            // A missing group is reported as null, not as an exception.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns a Flow that emits the group for gid, or null while no such row exists, and re-runs
  // after any write to `groups`.
  @Override
  public Flow observeGroup(final String gid) {
    final String _sql = "SELECT * FROM groups WHERE gid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, gid);
    // Watching the whole `groups` table means that edits to other groups also trigger a new
    // emission for this gid.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"groups"}, new Callable<GroupEntity>() {
      @Override
      @Nullable
      public GroupEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfGid = CursorUtil.getColumnIndexOrThrow(_cursor, "gid");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
          final int _cursorIndexOfCreatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAtMs");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfMyMemberId = CursorUtil.getColumnIndexOrThrow(_cursor, "myMemberId");
          final int _cursorIndexOfMyRole = CursorUtil.getColumnIndexOrThrow(_cursor, "myRole");
          final int _cursorIndexOfRosterVisibleToAll = CursorUtil.getColumnIndexOrThrow(_cursor, "rosterVisibleToAll");
          final int _cursorIndexOfShowSenderIdentityInChat = CursorUtil.getColumnIndexOrThrow(_cursor, "showSenderIdentityInChat");
          final int _cursorIndexOfInviteHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "inviteHandle");
          final int _cursorIndexOfDisappearingSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "disappearingSeconds");
          final int _cursorIndexOfLastEpoch = CursorUtil.getColumnIndexOrThrow(_cursor, "lastEpoch");
          final int _cursorIndexOfIsClosed = CursorUtil.getColumnIndexOrThrow(_cursor, "isClosed");
          final int _cursorIndexOfUpdatedAtMs = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAtMs");
          final GroupEntity _result;
          if (_cursor.moveToFirst()) {
            final String _tmpGid;
            _tmpGid = _cursor.getString(_cursorIndexOfGid);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpAvatar;
            if (_cursor.isNull(_cursorIndexOfAvatar)) {
              _tmpAvatar = null;
            } else {
              _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            }
            final long _tmpCreatedAtMs;
            _tmpCreatedAtMs = _cursor.getLong(_cursorIndexOfCreatedAtMs);
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            final String _tmpMyMemberId;
            _tmpMyMemberId = _cursor.getString(_cursorIndexOfMyMemberId);
            final String _tmpMyRole;
            _tmpMyRole = _cursor.getString(_cursorIndexOfMyRole);
            final boolean _tmpRosterVisibleToAll;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRosterVisibleToAll);
            _tmpRosterVisibleToAll = _tmp != 0;
            final boolean _tmpShowSenderIdentityInChat;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowSenderIdentityInChat);
            _tmpShowSenderIdentityInChat = _tmp_1 != 0;
            final String _tmpInviteHandle;
            if (_cursor.isNull(_cursorIndexOfInviteHandle)) {
              _tmpInviteHandle = null;
            } else {
              _tmpInviteHandle = _cursor.getString(_cursorIndexOfInviteHandle);
            }
            final long _tmpDisappearingSeconds;
            _tmpDisappearingSeconds = _cursor.getLong(_cursorIndexOfDisappearingSeconds);
            final long _tmpLastEpoch;
            _tmpLastEpoch = _cursor.getLong(_cursorIndexOfLastEpoch);
            final boolean _tmpIsClosed;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsClosed);
            _tmpIsClosed = _tmp_2 != 0;
            final long _tmpUpdatedAtMs;
            _tmpUpdatedAtMs = _cursor.getLong(_cursorIndexOfUpdatedAtMs);
            _result = new GroupEntity(_tmpGid,_tmpName,_tmpAvatar,_tmpCreatedAtMs,_tmpMode,_tmpMyMemberId,_tmpMyRole,_tmpRosterVisibleToAll,_tmpShowSenderIdentityInChat,_tmpInviteHandle,_tmpDisappearingSeconds,_tmpLastEpoch,_tmpIsClosed,_tmpUpdatedAtMs);
          } else {
            // A null emission lets observers see that the group was deleted while they were still
            // subscribed.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releasing the query here rather than after each query run keeps the bound gid valid for
      // every re-run.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  // Returns an empty list because every column maps directly to a string, an integer or a 1/0
  // boolean, so this DAO needs no type converters.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
