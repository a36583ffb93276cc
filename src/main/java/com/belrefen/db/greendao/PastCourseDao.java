/*
 * Maps PastCourse objects to the fourteen-column PAST_COURSE table through greenDAO's AbstractDao.
 * createTable builds the table. The base class then fills insert and update statements with
 * bindValues, turns cursor rows into objects with readEntity, and copies the new row id back with
 * updateKeyAfterInsert. Every step walks the column order fixed in Properties, so a field's
 * parameter index, cursor index and constructor position all follow from its ordinal. Text columns
 * accept NULL, both prices and the rating are primitives in NOT NULL columns, and the primitive id
 * is always written.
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
 * DAO for table "PAST_COURSE".
 */
public class PastCourseDao extends AbstractDao<PastCourse, Long> {

    public static final String TABLENAME = "PAST_COURSE";

    /**
     * Properties of entity PastCourse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * For ordinal n, bindValues uses SQL parameter n+1 and readEntity uses cursor index
         * offset+n; for example, StudentId, ordinal 13, is parameter 14.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ProjectId = new Property(1, String.class, "projectId", false, "PROJECT_ID");
        public final static Property SubjectId = new Property(2, String.class, "subjectId", false, "SUBJECT_ID");
        public final static Property Price = new Property(3, double.class, "price", false, "PRICE");
        public final static Property IsApp = new Property(4, String.class, "isApp", false, "IS_APP");
        public final static Property AppPrice = new Property(5, double.class, "appPrice", false, "APP_PRICE");
        public final static Property PicUrl = new Property(6, String.class, "picUrl", false, "PIC_URL");
        public final static Property CourseName = new Property(7, String.class, "courseName", false, "COURSE_NAME");
        public final static Property IsPurchase = new Property(8, String.class, "isPurchase", false, "IS_PURCHASE");
        public final static Property IsBig = new Property(9, String.class, "isBig", false, "IS_BIG");
        public final static Property IsPast = new Property(10, String.class, "isPast", false, "IS_PAST");
        public final static Property TeacherName = new Property(11, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property Rating = new Property(12, int.class, "rating", false, "RATING");
        public final static Property StudentId = new Property(13, String.class, "studentId", false, "STUDENT_ID");
    }

    public PastCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so calling again on a database that already has the
        // table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // long and int fields become INTEGER, double fields REAL and String fields TEXT; every NOT
        // NULL column is backed by a primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"PAST_COURSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROJECT_ID\" TEXT ," + // 1: projectId
                "\"SUBJECT_ID\" TEXT ," + // 2: subjectId
                "\"PRICE\" REAL NOT NULL ," + // 3: price
                "\"IS_APP\" TEXT ," + // 4: isApp
                "\"APP_PRICE\" REAL NOT NULL ," + // 5: appPrice
                "\"PIC_URL\" TEXT ," + // 6: picUrl
                "\"COURSE_NAME\" TEXT ," + // 7: courseName
                "\"IS_PURCHASE\" TEXT ," + // 8: isPurchase
                "\"IS_BIG\" TEXT ," + // 9: isBig
                "\"IS_PAST\" TEXT ," + // 10: isPast
                "\"TEACHER_NAME\" TEXT ," + // 11: teacherName
                "\"RATING\" INTEGER NOT NULL ," + // 12: rating
                "\"STUDENT_ID\" TEXT);"); // 13: studentId
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PastCourse entity) {
        // The same statement serves many entities, so bindings are cleared before each one; a null
        // string skipped below is then stored as NULL rather than the previous entity's value.
        stmt.clearBindings();
        // id is primitive and always bound; a PastCourse whose id was never set is written with
        // _id 0 instead of a fresh row id.
        stmt.bindLong(1, entity.getId());

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }

        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }
        // price, ordinal 3, is a double and always bound to parameter 4, so the NOT NULL REAL
        // column always gets a value.
        stmt.bindDouble(4, entity.getPrice());

        String isApp = entity.getIsApp();
        if (isApp != null) {
            stmt.bindString(5, isApp);
        }
        // appPrice likewise always goes to parameter 6.
        stmt.bindDouble(6, entity.getAppPrice());

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(7, picUrl);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(8, courseName);
        }

        String isPurchase = entity.getIsPurchase();
        if (isPurchase != null) {
            stmt.bindString(9, isPurchase);
        }

        String isBig = entity.getIsBig();
        if (isBig != null) {
            stmt.bindString(10, isBig);
        }

        String isPast = entity.getIsPast();
        if (isPast != null) {
            stmt.bindString(11, isPast);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(12, teacherName);
        }
        // rating, an int, always goes to parameter 13 and needs no null check.
        stmt.bindLong(13, entity.getRating());

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(14, studentId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PastCourse entity) {
        // Same bindings as the DatabaseStatement overload, but for a raw SQLiteStatement; any
        // column change must be copied into both methods.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String projectId = entity.getProjectId();
        if (projectId != null) {
            stmt.bindString(2, projectId);
        }

        String subjectId = entity.getSubjectId();
        if (subjectId != null) {
            stmt.bindString(3, subjectId);
        }
        stmt.bindDouble(4, entity.getPrice());

        String isApp = entity.getIsApp();
        if (isApp != null) {
            stmt.bindString(5, isApp);
        }
        stmt.bindDouble(6, entity.getAppPrice());

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(7, picUrl);
        }

        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(8, courseName);
        }

        String isPurchase = entity.getIsPurchase();
        if (isPurchase != null) {
            stmt.bindString(9, isPurchase);
        }

        String isBig = entity.getIsBig();
        if (isBig != null) {
            stmt.bindString(10, isBig);
        }

        String isPast = entity.getIsPast();
        if (isPast != null) {
            stmt.bindString(11, isPast);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(12, teacherName);
        }
        stmt.bindLong(13, entity.getRating());

        String studentId = entity.getStudentId();
        if (studentId != null) {
            stmt.bindString(14, studentId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read without a null check, matching the primitive key.
        return cursor.getLong(offset + 0);
    }

    @Override
    public PastCourse readEntity(Cursor cursor, int offset) {
        // Passes the columns to the fourteen-argument constructor in order; string columns map SQL
        // NULL to null, while numeric ones are read directly.
        PastCourse entity = new PastCourse( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // projectId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subjectId
            cursor.getDouble(offset + 3), // price
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isApp
            cursor.getDouble(offset + 5), // appPrice
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // picUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // courseName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // isPurchase
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // isBig
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // isPast
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // teacherName
            cursor.getInt(offset + 12), // rating
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // studentId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PastCourse entity, int offset) {
        // Refreshes an existing object in place, field by field, in the same column order as the
        // constructor call above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setProjectId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubjectId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Prices are read with getDouble and no null check, since their columns are NOT NULL.
        entity.setPrice(cursor.getDouble(offset + 3));
        entity.setIsApp(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppPrice(cursor.getDouble(offset + 5));
        entity.setPicUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCourseName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsPurchase(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setIsBig(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsPast(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTeacherName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setRating(cursor.getInt(offset + 12));
        entity.setStudentId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(PastCourse entity, long rowId) {
        // Puts the row id from the insert on the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PastCourse entity) {
        if (entity != null) {
            // The primitive id is boxed; the key is null only when the entity itself is null.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PastCourse entity) {
        // A primitive id cannot be null, so there is no way to tell a new entity from a stored
        // one, and every call throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class run UPDATE statements for past courses, matched on _id.
        return true;
    }

}
