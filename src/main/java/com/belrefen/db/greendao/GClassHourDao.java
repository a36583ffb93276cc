/*
 * Maps GClassHour objects to the single-column GCLASS_HOUR table through greenDAO's AbstractDao.
 * createTable must run before any reads or writes. After that, the base class calls bindValues to
 * fill insert and update statements, readEntity and readKey to turn cursor rows back into objects,
 * and updateKeyAfterInsert to copy the new row id onto the object. The id is nullable, so an
 * object can be inserted without one and receives the row id SQLite assigns.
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
 * DAO for table "GCLASS_HOUR".
 */
public class GClassHourDao extends AbstractDao<GClassHour, Long> {

    public static final String TABLENAME = "GCLASS_HOUR";

    /**
     * Properties of entity GClassHour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public GClassHourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE TABLE fails if GCLASS_HOUR already exists; passing
        // true makes repeat calls harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GCLASS_HOUR\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GClassHour entity) {
        // The statement is reused between entities, so earlier values are cleared first; a
        // parameter left unbound then goes in as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then picks the row id for the INTEGER
        // PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GClassHour entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so _id, column 0 here, sits at
        // cursor index offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GClassHour readEntity(Cursor cursor, int offset) {
        GClassHour entity = new GClassHour( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GClassHour entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(GClassHour entity, long rowId) {
        // Writes the row id SQLite chose back onto the entity, so a GClassHour inserted with a
        // null id holds its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GClassHour entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GClassHour entity) {
        // Reports a key only when id is non-null; it does not look at the table.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
