/*
 * Maps UserDownload to the USER_DOWNLOAD table for greenDAO, with courseId as the primary key.
 * bindValues writes type, userId and courseId into statement slots 1 to 3, and the read methods
 * take the same three columns from a cursor starting at offset. Unlike the id-keyed tables, the
 * key is a primitive long set before insert, so it is never missing.
 */
package com.belrefen.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_DOWNLOAD".
 */
public class UserDownloadDao extends AbstractDao<UserDownload, Long> {

    public static final String TABLENAME = "USER_DOWNLOAD";

    /**
     * Properties of entity UserDownload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Type = new Property(0, int.class, "type", false, "TYPE");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        /**
         * The key is ordinal 2, the last column, so readKey reads offset + 2.
         */
        public final static Property CourseId = new Property(2, long.class, "courseId", true, "COURSE_ID");
    }

    public UserDownloadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DOWNLOAD\" (" + //
                "\"TYPE\" INTEGER NOT NULL ," + // 0: type
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"COURSE_ID\" INTEGER PRIMARY KEY);"); // 2: courseId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserDownload entity) {
        // Clearing first matters for USER_ID: a null userId leaves slot 2 NULL rather than the
        // previous entity's string.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getType());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getCourseId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserDownload entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getType());

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getCourseId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed here, because an INTEGER PRIMARY KEY column is never NULL.
        return cursor.getLong(offset + 2);
    }

    @Override
    public UserDownload readEntity(Cursor cursor, int offset) {
        UserDownload entity = new UserDownload( //
            cursor.getInt(offset + 0), // type
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2) // courseId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserDownload entity, int offset) {
        entity.setType(cursor.getInt(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseId(cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserDownload entity, long rowId) {
        // Because courseId is bound as the row id, rowId equals it: inserting courseId 42 gives
        // row 42, and 42 is written back.
        entity.setCourseId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserDownload entity) {
        if (entity != null) {
            return entity.getCourseId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserDownload entity) {
        // courseId is a primitive long and cannot be absent, so asking whether it is set throws
        // instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
