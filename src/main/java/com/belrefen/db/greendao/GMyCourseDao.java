/*
 * Maps GMyCourse objects to the eleven-column GMY_COURSE table through greenDAO's AbstractDao.
 * createTable builds the table. Afterwards, the base class fills statements through bindValues and
 * turns cursor rows into objects through readEntity, both following the column order given in
 * Properties. Only the scalar fields are stored; contentList and seriesList are neither written
 * nor read here. GMyCourse has no all-arguments constructor, so the two-argument readEntity
 * creates an empty object and delegates to the three-argument one, which keeps column reading in
 * one place.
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
 * DAO for table "GMY_COURSE".
 */
public class GMyCourseDao extends AbstractDao<GMyCourse, Long> {

    public static final String TABLENAME = "GMY_COURSE";

    /**
     * Properties of entity GMyCourse.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals fix the column order used everywhere below: the SQL parameter index is ordinal
         * plus one, and the cursor index is offset plus ordinal.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PicUrl = new Property(2, String.class, "picUrl", false, "PIC_URL");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property TeacherName = new Property(4, String.class, "teacherName", false, "TEACHER_NAME");
        public final static Property CourseProgress = new Property(5, String.class, "courseProgress", false, "COURSE_PROGRESS");
        public final static Property IsApp = new Property(6, String.class, "isApp", false, "IS_APP");
        public final static Property EndTime = new Property(7, String.class, "endTime", false, "END_TIME");
        public final static Property StudentCounts = new Property(8, String.class, "studentCounts", false, "STUDENT_COUNTS");
        public final static Property IsPast = new Property(9, int.class, "isPast", false, "IS_PAST");
        public final static Property IsTask = new Property(10, String.class, "isTask", false, "IS_TASK");
    }

    public GMyCourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Pass true when the table may already exist; a plain CREATE TABLE on an existing table
        // fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GMY_COURSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT ," + // 1: name
                "\"PIC_URL\" TEXT ," + // 2: picUrl
                "\"TYPE\" TEXT ," + // 3: type
                "\"TEACHER_NAME\" TEXT ," + // 4: teacherName
                "\"COURSE_PROGRESS\" TEXT ," + // 5: courseProgress
                "\"IS_APP\" TEXT ," + // 6: isApp
                "\"END_TIME\" TEXT ," + // 7: endTime
                "\"STUDENT_COUNTS\" TEXT ," + // 8: studentCounts
                "\"IS_PAST\" INTEGER NOT NULL ," + // 9: isPast
                "\"IS_TASK\" TEXT);"); // 10: isTask
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GMyCourse entity) {
        // The statement is reused across entities, so old bindings are cleared first; each null
        // string below is then skipped and stored as NULL instead of keeping a stale value.
        stmt.clearBindings();
        // The primitive id is always bound; an entity whose id was never set is written as _id 0.
        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(3, picUrl);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(5, teacherName);
        }

        String courseProgress = entity.getCourseProgress();
        if (courseProgress != null) {
            stmt.bindString(6, courseProgress);
        }

        String isApp = entity.getIsApp();
        if (isApp != null) {
            stmt.bindString(7, isApp);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }

        String studentCounts = entity.getStudentCounts();
        if (studentCounts != null) {
            stmt.bindString(9, studentCounts);
        }
        // isPast is an int and always bound, matching its NOT NULL column; as an example of the
        // index rule, ordinal 9 becomes parameter 10.
        stmt.bindLong(10, entity.getIsPast());

        String isTask = entity.getIsTask();
        if (isTask != null) {
            stmt.bindString(11, isTask);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GMyCourse entity) {
        // Raw SQLiteStatement copy of the binding above; both overloads must change together when
        // a column is added or moved.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(3, picUrl);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }

        String teacherName = entity.getTeacherName();
        if (teacherName != null) {
            stmt.bindString(5, teacherName);
        }

        String courseProgress = entity.getCourseProgress();
        if (courseProgress != null) {
            stmt.bindString(6, courseProgress);
        }

        String isApp = entity.getIsApp();
        if (isApp != null) {
            stmt.bindString(7, isApp);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(8, endTime);
        }

        String studentCounts = entity.getStudentCounts();
        if (studentCounts != null) {
            stmt.bindString(9, studentCounts);
        }
        stmt.bindLong(10, entity.getIsPast());

        String isTask = entity.getIsTask();
        if (isTask != null) {
            stmt.bindString(11, isTask);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is needed because _id is read as the primitive key.
        return cursor.getLong(offset + 0);
    }

    @Override
    public GMyCourse readEntity(Cursor cursor, int offset) {
        // The default constructor leaves contentList and seriesList null; only the table columns
        // are filled by the call below.
        GMyCourse entity = new GMyCourse();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GMyCourse entity, int offset) {
        // Fills an existing object in place; contentList and seriesList are not touched, so a
        // refreshed object keeps whatever lists it already held.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPicUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTeacherName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCourseProgress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsApp(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setEndTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStudentCounts(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Read with getInt and no null check, matching the NOT NULL IS_PAST column.
        entity.setIsPast(cursor.getInt(offset + 9));
        entity.setIsTask(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(GMyCourse entity, long rowId) {
        // Stores the row id from the insert on the entity and returns it as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GMyCourse entity) {
        if (entity != null) {
            // The primitive id is boxed here; a null entity is the only way to get a null key.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GMyCourse entity) {
        // A primitive id has no null state to mark an unsaved entity, so this throws on every
        // call.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to issue UPDATE statements for stored courses by _id.
        return true;
    }

}
