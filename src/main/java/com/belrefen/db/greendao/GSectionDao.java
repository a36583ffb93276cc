/*
 * Maps GSection objects to the GSECTION table through greenDAO's AbstractDao, covering id, name,
 * courseId and seriesId but not the lessons list. All four fields are nullable objects, so each is
 * bound only when non-null and read back as null when the column is NULL. A section can be
 * inserted without an id. The row id SQLite assigns is then copied back through
 * updateKeyAfterInsert, and hasKey tells new objects from stored ones by a null id.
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
 * DAO for table "GSECTION".
 */
public class GSectionDao extends AbstractDao<GSection, Long> {

    public static final String TABLENAME = "GSECTION";

    /**
     * Properties of entity GSection.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is bound as SQL parameter n+1 and read from cursor index offset+n.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CourseId = new Property(2, Long.class, "courseId", false, "COURSE_ID");
        public final static Property SeriesId = new Property(3, Long.class, "seriesId", false, "SERIES_ID");
    }

    public GSectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true adds IF NOT EXISTS, so the call is harmless on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GSECTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"COURSE_ID\" INTEGER ," + // 2: courseId
                "\"SERIES_ID\" INTEGER);"); // 3: seriesId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GSection entity) {
        // Clearing the reused statement makes every skipped null field below go in as NULL instead
        // of a value left from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, and SQLite assigns a row id to the INTEGER PRIMARY KEY
            // column.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Long courseId = entity.getCourseId();
        if (courseId != null) {
            // courseId and seriesId are plain integer columns with no foreign key constraint in
            // the table definition.
            stmt.bindLong(3, courseId);
        }

        Long seriesId = entity.getSeriesId();
        if (seriesId != null) {
            stmt.bindLong(4, seriesId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GSection entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(3, courseId);
        }

        Long seriesId = entity.getSeriesId();
        if (seriesId != null) {
            stmt.bindLong(4, seriesId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when _id is NULL, matching the nullable Long key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GSection readEntity(Cursor cursor, int offset) {
        // Starts from the default constructor, so lessons stays null; the columns are filled by
        // the three-argument overload.
        GSection entity = new GSection();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GSection entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCourseId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSeriesId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GSection entity, long rowId) {
        // Copies the assigned row id onto the section, so after an insert with a null id, getId
        // returns the new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GSection entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GSection entity) {
        // Only a null id counts as no key; the table is not queried.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
