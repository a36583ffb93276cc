/*
 * Maps VideoProgress to the VIDEO_PROGRESS table for greenDAO. bindValues puts id, vid and
 * progress into statement slots 1 to 3, and readKey and both readEntity forms take the columns
 * back in the same order from a cursor starting at offset. updateKeyAfterInsert writes SQLite's
 * row id into the entity. The two readEntity forms differ only in building a new object versus
 * filling an existing one. Column order in Properties, createTable, binds and reads must match.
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
 * DAO for table "VIDEO_PROGRESS".
 */
public class VideoProgressDao extends AbstractDao<VideoProgress, Long> {

    public static final String TABLENAME = "VIDEO_PROGRESS";

    /**
     * Properties of entity VideoProgress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Progress = new Property(2, int.class, "progress", false, "PROGRESS");
    }

    public VideoProgressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PROGRESS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VID\" TEXT ," + // 1: vid
                "\"PROGRESS\" INTEGER NOT NULL);"); // 2: progress
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoProgress entity) {
        // Cleared bindings stay NULL for a null id or vid; without this, a null vid would carry
        // over the vid bound by the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null, so SQLite picks the next row id for the INTEGER PRIMARY KEY,
            // for example 8 if the largest id is 7.
            stmt.bindLong(1, id);
        }

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
        stmt.bindLong(3, entity.getProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoProgress entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }
        stmt.bindLong(3, entity.getProgress());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoProgress readEntity(Cursor cursor, int offset) {
        VideoProgress entity = new VideoProgress( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.getInt(offset + 2) // progress
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoProgress entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProgress(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoProgress entity, long rowId) {
        // From here on the entity carries its row id, so an update finds the row by it, while a
        // second plain insert of the same entity would clash on the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoProgress entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoProgress entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
