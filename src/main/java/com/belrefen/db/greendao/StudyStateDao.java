/*
 * Maps StudyState to the one-column STUDY_STATE table for greenDAO. createTable builds the table,
 * and bindValues writes an entity into an insert or update statement. readKey and readEntity read
 * it back from a cursor, starting at column offset. After an insert, updateKeyAfterInsert stores
 * SQLite's row id in the entity, so a stored entity then answers hasKey with true. The column
 * order in Properties, createTable, the binds and the reads must stay the same.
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
 * DAO for table "STUDY_STATE".
 */
public class StudyStateDao extends AbstractDao<StudyState, Long> {

    public static final String TABLENAME = "STUDY_STATE";

    /**
     * Properties of entity StudyState.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset and bind slot 1, and true marks _id as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public StudyStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; otherwise an
        // existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"STUDY_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY);"); // 0: id
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudyState entity) {
        // Clearing first leaves slot 1 as NULL when id is null, instead of a value left from an
        // earlier use of the statement. SQLite then gives the INTEGER PRIMARY KEY the next row id.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudyState entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StudyState readEntity(Cursor cursor, int offset) {
        StudyState entity = new StudyState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, StudyState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(StudyState entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StudyState entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudyState entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
