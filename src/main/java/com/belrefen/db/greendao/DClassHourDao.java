/*
 * Maps DClassHour entities to and from the DClassHour table through greenDAO. createTable defines
 * the columns. The bindValues overloads copy an entity's fields into statement parameters for
 * writes. readKey and readEntity turn a cursor row back into a key or entity. greenDAO's
 * AbstractDao drives these hooks. Column index, Property ordinal, constructor argument position
 * and bind position minus one all line up, so each change must touch all four.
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
 * DAO for table "DClassHour".
 */
public class DClassHourDao extends AbstractDao<DClassHour, Long> {

    /**
     * Also used by DaoMaster.DevOpenHelper to drop this table by name.
     */
    public static final String TABLENAME = "DClassHour";

    /**
     * Properties of entity DClassHour.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which is the cursor column index read in
         * readEntity; the last is the SQL column name, "_id" for the key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property CourseId = new Property(1, long.class, "courseId", false, "COURSE_ID");
        public final static Property SeriesId = new Property(2, long.class, "seriesId", false, "SERIES_ID");
        public final static Property SectionId = new Property(3, long.class, "sectionId", false, "SECTION_ID");
        public final static Property StudentId = new Property(4, String.class, "studentId", false, "STUDENT_ID");
        public final static Property DState = new Property(5, int.class, "dState", false, "D_STATE");
        public final static Property Vid = new Property(6, String.class, "vid", false, "VID");
        public final static Property Json = new Property(7, String.class, "json", false, "JSON");
        public final static Property Encrypt = new Property(8, String.class, "encrypt", false, "ENCRYPT");
        public final static Property EncryptType = new Property(9, int.class, "encryptType", false, "ENCRYPT_TYPE");
    }

    public DClassHourDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the CREATE fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields get NOT NULL columns and String fields nullable TEXT columns, which is
        // why the read methods null-check only the string columns.
        db.execSQL("CREATE TABLE " + constraint + "\"DClassHour\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 1: courseId
                "\"SERIES_ID\" INTEGER NOT NULL ," + // 2: seriesId
                "\"SECTION_ID\" INTEGER NOT NULL ," + // 3: sectionId
                "\"STUDENT_ID\" TEXT ," + // 4: studentId
                "\"D_STATE\" INTEGER NOT NULL ," + // 5: dState
                "\"VID\" TEXT ," + // 6: vid
                "\"JSON\" TEXT ," + // 7: json
                "\"ENCRYPT\" TEXT ," + // 8: encrypt
                "\"ENCRYPT_TYPE\" INTEGER NOT NULL);"); // 9: encryptType
    }

    /**
     * Bind positions are 1-based, so column index n binds at n+1: id at 1 through encryptType at
     * 10.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DClassHour entity) {
        // Statements are reused across rows; clearing first resets every parameter to NULL, so a
        // null string left unbound below stores NULL instead of the previous row's value.
        stmt.clearBindings();
        // The id is always bound, so the stored _id is whatever getId returns, including 0 for an
        // entity never given an id.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCourseId());
        stmt.bindLong(3, entity.getSeriesId());
        stmt.bindLong(4, entity.getSectionId());

        String studentId = entity.getStudentId();
        // A null string is simply not bound and stays NULL from the clear above.
        if (studentId != null) {
            stmt.bindString(5, studentId);
        }
        stmt.bindLong(6, entity.getDState());

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(7, vid);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(8, json);
        }

        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(9, encrypt);
        }
        stmt.bindLong(10, entity.getEncryptType());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for a plain android SQLiteStatement; the
     * two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DClassHour entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCourseId());
        stmt.bindLong(3, entity.getSeriesId());
        stmt.bindLong(4, entity.getSectionId());

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(5, studentId);
        }
        stmt.bindLong(6, entity.getDState());

        String vid = entity.getVid();
        if (vid != null) {
            stmt.bindString(7, vid);
        }

        String json = entity.getJson();
        if (json != null) {
            stmt.bindString(8, json);
        }

        String encrypt = entity.getEncrypt();
        if (encrypt != null) {
            stmt.bindString(9, encrypt);
        }
        stmt.bindLong(10, entity.getEncryptType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block of columns, which starts at offset,
        // not at 0, when the row is part of a wider result.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DClassHour readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its index; for example, with offset 3, courseId comes
        // from cursor column 4 and encryptType from column 12.
        DClassHour entity = new DClassHour( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // courseId
            cursor.getLong(offset + 2), // seriesId
            cursor.getLong(offset + 3), // sectionId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // studentId
            cursor.getInt(offset + 5), // dState
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // vid
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // json
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // encrypt
            cursor.getInt(offset + 9) // encryptType
        );
        return entity;
    }

    /**
     * Fills an existing instance instead of creating one, so a cached entity can be refreshed in
     * place.
     */
    @Override
    public void readEntity(Cursor cursor, DClassHour entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setCourseId(cursor.getLong(offset + 1));
        entity.setSeriesId(cursor.getLong(offset + 2));
        entity.setSectionId(cursor.getLong(offset + 3));
        entity.setStudentId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDState(cursor.getInt(offset + 5));
        entity.setVid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setJson(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEncrypt(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEncryptType(cursor.getInt(offset + 9));
    }

    /**
     * rowId is the row's _id, which equals the id bound at insert, so this keeps the entity and
     * the row in step.
     */
    @Override
    protected final Long updateKeyAfterInsert(DClassHour entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    /**
     * Returns the boxed primitive id, so it is null only when the entity itself is null.
     */
    @Override
    public Long getKey(DClassHour entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DClassHour entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets greenDAO update and refresh entities of this type.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
