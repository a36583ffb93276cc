/*
 * Maps GDownloadInfo objects to the nine-column GDOWNLOAD_INFO table through greenDAO's
 * AbstractDao. createTable builds the table. The base class then fills insert and update
 * statements through bindValues and rebuilds objects from cursor rows through readEntity, both
 * walking the column order set out in Properties. String columns may hold NULL, while enType and
 * state are Java ints in NOT NULL columns and the primitive id is always written. Because the id
 * can never be null, hasKey cannot tell new entities from stored ones and throws instead.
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
 * DAO for table "GDOWNLOAD_INFO".
 */
public class GDownloadInfoDao extends AbstractDao<GDownloadInfo, Long> {

    public static final String TABLENAME = "GDOWNLOAD_INFO";

    /**
     * Properties of entity GDownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column position: bindValues uses ordinal plus one as the
         * SQL parameter index, and readEntity uses offset plus ordinal as the cursor index.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Vid = new Property(1, String.class, "vid", false, "VID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property SourceId = new Property(3, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property Key = new Property(4, String.class, "key", false, "KEY");
        public final static Property EnType = new Property(5, int.class, "enType", false, "EN_TYPE");
        public final static Property State = new Property(6, int.class, "state", false, "STATE");
        public final static Property DownloadUrl = new Property(7, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property FileSavePath = new Property(8, String.class, "fileSavePath", false, "FILE_SAVE_PATH");
    }

    public GDownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets this run again on a database that already has the table; without it,
        // a second call fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GDOWNLOAD_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VID\" TEXT ," + // 1: vid
                "\"NAME\" TEXT ," + // 2: name
                "\"SOURCE_ID\" TEXT ," + // 3: sourceId
                "\"KEY\" TEXT ," + // 4: key
                "\"EN_TYPE\" INTEGER NOT NULL ," + // 5: enType
                "\"STATE\" INTEGER NOT NULL ," + // 6: state
                "\"DOWNLOAD_URL\" TEXT ," + // 7: downloadUrl
                "\"FILE_SAVE_PATH\" TEXT);"); // 8: fileSavePath
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GDownloadInfo entity) {
        // Clearing first matters because the statement is reused: a null string below is skipped,
        // and without the clear it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
        // The id is always bound, so a new entity left at the default 0 is written with _id 0
        // rather than given a fresh row id.
        stmt.bindLong(1, entity.getId());

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(4, sourceId);
        }

        String key = entity.getKey();
        if (key != null) {
            // Example of the index rule: key has ordinal 4 in Properties, so it goes to parameter
            // 5.
            stmt.bindString(5, key);
        }
        // enType and state are ints, so they are bound every time, matching their NOT NULL
        // columns.
        stmt.bindLong(6, entity.getEnType());
        stmt.bindLong(7, entity.getState());

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }

        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(9, fileSavePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GDownloadInfo entity) {
        // Same bindings as the DatabaseStatement overload above, but for a raw SQLiteStatement;
        // any column change has to be made in both.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(2, vid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(4, sourceId);
        }

        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(5, key);
        }
        stmt.bindLong(6, entity.getEnType());
        stmt.bindLong(7, entity.getState());

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(8, downloadUrl);
        }

        String fileSavePath = entity.getFileSavePath();
        if (fileSavePath != null) {
            stmt.bindString(9, fileSavePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id without a null check, matching the primitive key.
        return cursor.getLong(offset + 0);
    }

    @Override
    public GDownloadInfo readEntity(Cursor cursor, int offset) {
        // Builds a new object with the all-arguments constructor in column order; string columns
        // map SQL NULL to Java null.
        GDownloadInfo entity = new GDownloadInfo( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // vid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sourceId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // key
            cursor.getInt(offset + 5), // enType
            cursor.getInt(offset + 6), // state
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // downloadUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // fileSavePath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GDownloadInfo entity, int offset) {
        // Overwrites every stored field of an existing object from the row, so an instance can be
        // refreshed in place.
        entity.setId(cursor.getLong(offset + 0));
        entity.setVid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSourceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnType(cursor.getInt(offset + 5));
        entity.setState(cursor.getInt(offset + 6));
        entity.setDownloadUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileSavePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(GDownloadInfo entity, long rowId) {
        // Copies the row id returned by the insert onto the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GDownloadInfo entity) {
        // The primitive id is boxed; only a null entity gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GDownloadInfo entity) {
        // With a primitive id there is no null value to mark an unsaved entity, so any caller
        // asking hasKey gets this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class run UPDATE statements for these entities, keyed on _id.
        return true;
    }

}
