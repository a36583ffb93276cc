/*
 * Maps DZhibo entities to and from the DZHIBO table through greenDAO, in the same way as
 * DClassHourDao but with a nullable Long key. createTable defines the columns. bindValues fills
 * statement parameters from an entity, and the read methods rebuild keys and entities from a
 * cursor. Property ordinal, column index, constructor position and bind position minus one all
 * match and must change together.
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
 * DAO for table "DZHIBO".
 */
public class DZhiboDao extends AbstractDao<DZhibo, Long> {

    /**
     * The SQL table name, also used by DaoMaster.DevOpenHelper when dropping tables.
     */
    public static final String TABLENAME = "DZHIBO";

    /**
     * Properties of entity DZhibo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property uses Long.class rather than long.class, matching the nullable id field.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RoomId = new Property(1, long.class, "roomId", false, "ROOM_ID");
        public final static Property SeriesId = new Property(2, long.class, "seriesId", false, "SERIES_ID");
        public final static Property StudentId = new Property(3, String.class, "studentId", false, "STUDENT_ID");
        public final static Property Vid = new Property(4, String.class, "vid", false, "VID");
        public final static Property Json = new Property(5, String.class, "json", false, "JSON");
        public final static Property Encrypt = new Property(6, String.class, "encrypt", false, "ENCRYPT");
        public final static Property EncryptType = new Property(7, int.class, "encryptType", false, "ENCRYPT_TYPE");
    }

    public DZhiboDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only roomId, seriesId and encryptType are NOT NULL; the key and string columns may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DZHIBO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ROOM_ID\" INTEGER NOT NULL ," + // 1: roomId
                "\"SERIES_ID\" INTEGER NOT NULL ," + // 2: seriesId
                "\"STUDENT_ID\" TEXT ," + // 3: studentId
                "\"VID\" TEXT ," + // 4: vid
                "\"JSON\" TEXT ," + // 5: json
                "\"ENCRYPT\" TEXT ," + // 6: encrypt
                "\"ENCRYPT_TYPE\" INTEGER NOT NULL);"); // 7: encryptType
    }

    /**
     * Binds column index n at position n+1: id at 1 through encryptType at 8. Clearing first makes
     * every skipped parameter NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DZhibo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id as NULL, so on insert SQLite picks a new row id, which
        // updateKeyAfterInsert then copies into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRoomId());
        stmt.bindLong(3, entity.getSeriesId());

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(4, studentId);
        }

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(5, vid);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(6, json);
        }

        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(7, encrypt);
        }
        stmt.bindLong(8, entity.getEncryptType());
    }

    /**
     * Mirrors the DatabaseStatement overload for a plain android SQLiteStatement; keep both
     * identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DZhibo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRoomId());
        stmt.bindLong(3, entity.getSeriesId());

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(4, studentId);
        }

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(5, vid);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(6, json);
        }

        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(7, encrypt);
        }
        stmt.bindLong(8, entity.getEncryptType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column rather than 0, matching the Long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DZhibo readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its index; with offset 0, vid comes from column 4 and
        // encryptType from column 7.
        DZhibo entity = new DZhibo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // roomId
            cursor.getLong(offset + 2), // seriesId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // studentId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // vid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // json
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // encrypt
            cursor.getInt(offset + 7) // encryptType
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing instance, so cached entities can be refreshed in
     * place.
     */
    @Override
    public void readEntity(Cursor cursor, DZhibo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.getLong(offset + 1));
        entity.setSeriesId(cursor.getLong(offset + 2));
        entity.setStudentId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setJson(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEncrypt(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEncryptType(cursor.getInt(offset + 7));
    }

    /**
     * Stores the assigned row id in the entity so later updates and deletes address the same row.
     */
    @Override
    protected final Long updateKeyAfterInsert(DZhibo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DZhibo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * An entity counts as stored once its id is non-null.
     */
    @Override
    public boolean hasKey(DZhibo entity) {
        return entity.getId() != null;
    }

    /**
     * Returning true lets greenDAO update and refresh entities of this type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
