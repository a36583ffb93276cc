/*
 * Wraps greenDAO access to one SQLite database. A lazily created static open helper backs every
 * DAO getter, and each getter call builds a new DaoMaster and session on the helper's writable
 * database. The first helper creation runs updateDb, which adds missing tables and columns. Other
 * methods run raw SQL for distinct ids from the lesson and live tables, look up download records
 * by vid or id, and insert download records and per-user course download rows.
 */
package com.belrefen.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belrefen.account.model.UserInfo;
import com.belrefen.cachekey.VideoIdUtils;
import com.belrefen.course.model.Lesson;
import com.belrefen.course.request.CourseDirs;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.db.greendao.DaoMaster;
import com.belrefen.db.greendao.DaoSession;
import com.belrefen.db.greendao.GClassHourDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.GMyCourseDao;
import com.belrefen.db.greendao.GSectionDao;
import com.belrefen.db.greendao.PastCourseDao;
import com.belrefen.db.greendao.StudyStateDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.greendao.VideoProgressDao;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * GreenDao 数据库简化操作
 */
public class GreenDaoUtils {

    /**
     * Null until the first getHelper call, which also runs updateDb; later calls reuse it.
     */
    private static DaoMaster.DevOpenHelper helper;

    /**
     * Reads only the column names of tableName through a query that returns no rows; tableName is
     * concatenated into the SQL, so it must be a plain table name.
     */
    public static boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {

        boolean result = false;
        Cursor cursor = null;
        try {
            // 只取列信息，不取数据行
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // 根据cursor判断是否存在
            result = cursor != null && cursor.getColumnIndex(columnName) != -1;

        } catch (Exception e) {
            // 查询失败时视为不存在
        } finally {
            // Runs on success and failure alike; cursor stays null if rawQuery itself threw.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;

    }


    /**
     * Returns distinct course ids of lesson rows owned by the current student or with an empty
     * student id; on an error it returns what was collected so far, possibly empty, never null.
     */
    public static List<String> getCourseId(Context ctx) {
        List<String> courseIds = new ArrayList<String>();

        try {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("SELECT DISTINCT ").append(DClassHourDao.Properties.CourseId.columnName).append(" FROM DClassHour WHERE ");
            // The student id is appended unquoted and shared rows match the quoted empty string,
            // e.g. for student 42 the clause reads column = 42 OR column = ''.
            queryBuilder.append(DClassHourDao.Properties.StudentId.columnName).append(" = ").append(UserInfo.getInstance().getStudentId()).append(" OR ");
            queryBuilder.append(DClassHourDao.Properties.StudentId.columnName).append(" = ").append("\'").append("\'");
            DaoSession daoSession = getDaoSession(ctx);
            Cursor cursor = daoSession.getDatabase().rawQuery(queryBuilder.toString(), null);
            if (cursor.moveToFirst()) {
                String s = null;
                do {
                    s = cursor.getString(0);
                    courseIds.add(s);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courseIds;
    }

    public static DClassHourDao getDClassHourDao(Context ctx) {
        return getDaoSession(ctx).getDClassHourDao();
    }

    /**
     * 直播表格
     */
    public static DZhiboDao getDZhiboDao(Context ctx) {
        return getDaoSession(ctx).getDZhiboDao();
    }

    /**
     * Every call wraps the helper's writable database in a new DaoMaster, passing only the
     * application context on to the static helper.
     */
    public static DaoMaster getDaoMaster(Context context) {
        SQLiteDatabase db = getHelper(context.getApplicationContext()).getWritableDatabase();
        return new DaoMaster(db);
    }

    /**
     * 获取数据库会话
     */
    public static DaoSession getDaoSession(Context ctx) {
        // A new session per call, so entities cached by one session are not shared with DAOs from
        // another call.
        return getDaoMaster(ctx).newSession();
    }

    /**
     * 下载的表格
     */
    public static GDownloadInfoDao getDownloadDao(Context ctx) {
        return getDaoSession(ctx).getGDownloadInfoDao();
    }

    public static GClassHourDao getGClassHourDao(Context ctx) {
        return getDaoSession(ctx).getGClassHourDao();
    }

    public static GMyCourseDao getGMyCourseDao(Context ctx) {
        return getDaoSession(ctx).getGMyCourseDao();
    }

    public static GSectionDao getGSectionDao(Context ctx) {
        return getDaoSession(ctx).getGSectionDao();
    }

    /**
     * Because getDaoMaster comes through here, any DAO use first passes through the one-time
     * schema repair below.
     */
    public static DaoMaster.DevOpenHelper getHelper(Context context) {
        if (helper == null) {
            final Context appContext = context.getApplicationContext();


            helper = new DaoMaster.DevOpenHelper(appContext, "gdwx-db", null);

            // Opening the database here gives updateDb a live handle after the helper's own create
            // step has run.
            SQLiteDatabase db = helper.getWritableDatabase();

            updateDb(db);
        }
        return helper;
    }

    /**
     * 往期课程表格
     */
    public static PastCourseDao getPastCourseDao(Context ctx) {
        return getDaoSession(ctx).getPastCourseDao();
    }

    /**
     * Unlike getCourseId and getSeriesId, this returns null on a query error instead of a partial
     * list, so callers must check for null.
     */
    public static List<String> getSectionId(Context ctx, long seriesId, int state) {
        List<String> sectionIds = new ArrayList<String>();
        try {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("SELECT DISTINCT ").append(DClassHourDao.Properties.SectionId.columnName)
                    .append(" FROM DClassHour WHERE ")
                    .append(DClassHourDao.Properties.DState.columnName).append(" = ").append(state)
                    .append(" AND ")
                    .append(DClassHourDao.Properties.SeriesId.columnName).append(" = ").append(seriesId);

            // Any DAO's database serves for raw SQL here, since all are taken from the same
            // helper.
            Cursor cursor = getGSectionDao(ctx).getDatabase().rawQuery(queryBuilder.toString(), null);
            if (cursor.moveToFirst()) {
                String s = null;
                do {
                    s = cursor.getString(0);
                    sectionIds.add(s);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sectionIds;
    }

    public static List<String> getSeriesId(Context ctx, long courseId, int state) {
        List<String> seriesIds = new ArrayList<String>();
        try {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("SELECT DISTINCT ").append(DClassHourDao.Properties.SeriesId.columnName)
                    .append(" FROM DClassHour WHERE ")
                    .append(DClassHourDao.Properties.DState.columnName).append(" = ").append(state)
                    .append(" AND ")
                    .append(DClassHourDao.Properties.CourseId.columnName).append(" = ").append(courseId);

            DaoSession daoSession = getDaoSession(ctx);
            Cursor cursor = daoSession.getDatabase().rawQuery(queryBuilder.toString(), null);
            if (cursor.moveToFirst()) {
                String s = null;
                do {
                    s = cursor.getString(0);
                    // Null series ids are skipped here, while the course, section and room queries
                    // keep nulls.
                    if (s != null) {
                        seriesIds.add(s);
                    }

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seriesIds;
    }

    public static UserDownloadDao getUserDownloadDao(Context ctx) {
        return getDaoSession(ctx).getUserDownloadDao();
    }

    /**
     * 视频学习进度
     */
    public static VideoProgressDao getVideoProgressDao(Context ctx) {
        return getDaoSession(ctx).getVideoProgressDao();
    }


    /**
     * The student filter borrows the column name from DClassHourDao and applies it to DZHIBO; on
     * an SQL error the list comes back empty or partial.
     */
    public static List<String> getZbId(Context ctx) {
        List<String> zbIds = new ArrayList<String>();
        try {
            StringBuilder queryBuilder = new StringBuilder();
            queryBuilder.append("SELECT DISTINCT ").append(DZhiboDao.Properties.RoomId.columnName).append(" FROM DZHIBO WHERE ");
            queryBuilder.append(DClassHourDao.Properties.StudentId.columnName).append(" = ").append(UserInfo.getInstance().getStudentId()).append(" OR ");
            queryBuilder.append(DClassHourDao.Properties.StudentId.columnName).append(" = ").append("\'").append("\'");

            DaoSession daoSession = getDaoSession(ctx);
            Cursor cursor = daoSession.getDatabase().rawQuery(queryBuilder.toString(), null);
            if (cursor.moveToFirst()) {
                String s = null;
                do {
                    s = cursor.getString(0);
                    zbIds.add(s);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return zbIds;
    }

    public static StudyStateDao getstudyStateDao(Context ctx) {
        return getDaoSession(ctx).getStudyStateDao();
    }

    /**
     * Looks up by vid first and returns the first match; only when none match and id is nonzero
     * does it fall back to the row with that id. E.g. no row for the vid and id 5 returns row 5 or
     * null; with id 0 it returns null at once.
     */
    public static final GDownloadInfo queryDownloadByVid(Context ctx,
                                                         String vid, long id) {
        List<GDownloadInfo> cursor = getDownloadDao(ctx).queryBuilder()
                .where(GDownloadInfoDao.Properties.Vid.eq(vid)).list();
        if (cursor.size() == 0) {
            if (id == 0) {
                return null;
            }
        } else if (cursor.size() > 0) {
            return cursor.get(0);
        }
        cursor = getDownloadDao(ctx).queryBuilder()
                .where(GDownloadInfoDao.Properties.Id.eq(id)).list();
        if (cursor.size() > 0) {
            return cursor.get(0);
        } else {
            return null;
        }
    }


    /**
     * 查询当前用户某课程的下载记录
     */
    public static final UserDownload queryUserDownload(Context ctx,
                                                       long courseId) {
        // unique() returns null when no row matches, and greenDAO throws if more than one row
        // matches.
        UserDownload download = getUserDownloadDao(ctx).queryBuilder()
                .where(UserDownloadDao.Properties.UserId.eq(UserInfo.getInstance().getStudentId()),
                        UserDownloadDao.Properties.CourseId.eq(courseId)).unique();
        return download;
    }


    /**
     * Builds a WAITING download record from a Lesson: start time becomes the id, name the sewise
     * source id, teacher name the ccplay id. With a null lesson it still inserts a record with id
     * 0 and a null URL.
     */
    public static final void setDownloadInfo(Context ctx, GDownloadInfoDao dao,
                                                  Lesson section, String savePath) {
        GDownloadInfo pdb = new GDownloadInfo();
        String url = null;
        long id = 0;
        if (section != null) {
            id = section.getStartTime();
            // An empty name picks the ccplay URL from the teacher-name value, otherwise the sewise
            // URL from the name, matching the prefix buildVid picks below.
            if (TextUtils.isEmpty(section.getName())) {
                url = CourseDirs.getCcDownloadUrl(section.getTeacherName());
            } else {
                url = CourseDirs.getSewiseDownloadUrl(section.getName());
            }
            pdb.setEnType(section.getProgress());
            pdb.setKey(section.getKey());
            pdb.setName(section.getChapterName());
            pdb.setSourceId(section.getName());
            pdb.setVid(VideoIdUtils.buildVid(section.getTeacherName(), section.getName()));

        }
        pdb.setState(HttpHandler.State.WAITING.value());
        pdb.setId(id);
        pdb.setDownloadUrl(url);
        pdb.setFileSavePath(savePath);
        // insertOrReplace replaces an existing row with the same primary key instead of adding a
        // duplicate, resetting its state to WAITING.
        dao.insertOrReplace(pdb);
    }

    /**
     * Acts only when the current user has no row for this course. It then takes over the course's
     * existing row from any user, reassigning user and type, or creates one; e.g. a row for user 7
     * on course 9 becomes user 42's when 42 calls this.
     */
    public static final void setUserDownload(UserDownloadDao dao, long courseId, int type) {
        // String form of the student id, used both for the lookup and for the stored row.
        String userId = UserInfo.getInstance().getStudentId() + "";
        List<UserDownload> cursor = dao.queryBuilder()
                .where(UserDownloadDao.Properties.UserId.eq(userId), UserDownloadDao.Properties.CourseId.eq(courseId)).list();
        if (cursor.size() == 0) {
            UserDownload unique = dao.queryBuilder().where(UserDownloadDao.Properties.CourseId.eq(courseId)).unique();
            if (unique == null) {
                unique = new UserDownload();
                unique.setCourseId(courseId);
            }
            unique.setUserId(userId);
            unique.setType(type);
            dao.insertOrReplace(unique);
        }
    }

    /**
     * A null name counts as existing; names are trimmed and matched exactly against sqlite_master,
     * and a query error counts the table as missing.
     */
    public static boolean tabIsExist(String tablename, SQLiteDatabase db) {
        boolean result = false;
        if (tablename == null) {
            return true;
        }
        Cursor cursor = null;
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name =?";
            cursor = db.rawQuery(sql, new String[]{tablename.trim()});
            // count(*) yields exactly one row, so the loop reads it once and breaks.
            while (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
                break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 检查并补建缺失的表和列
     */
    public static void updateDb(SQLiteDatabase db) {
        // These checks guard the creates, since createTable with false issues a plain CREATE TABLE
        // that fails if the table already exists.
        if (!tabIsExist("DZHIBO", db)) {
            DZhiboDao.createTable(db, false);
        }

        if (!tabIsExist("STUDY_STATE", db)) {
            StudyStateDao.createTable(db, false);
        }

        if (!tabIsExist("USER_DOWNLOAD", db)) {
            UserDownloadDao.createTable(db, false);
        }

        if (!tabIsExist("GDOWNLOAD_INFO", db)) {
            GDownloadInfoDao.createTable(db, false);
        }

        // JSON serves as the marker for the whole group: when it is absent, JSON, ENCRYPT and
        // ENCRYPT_TYPE are added in one pass.
        if (!checkColumnExist(db, "DClassHour", DClassHourDao.Properties.Json.columnName)) {
            String addColumn = "ALTER TABLE DClassHour ADD COLUMN \'JSON\' TEXT;";
            db.execSQL(addColumn);
            addColumn = "ALTER TABLE DClassHour ADD COLUMN \'ENCRYPT\' TEXT;";
            db.execSQL(addColumn);
            addColumn = "ALTER TABLE DClassHour ADD COLUMN \'ENCRYPT_TYPE\' INTEGER;";
            db.execSQL(addColumn);
        }

        // Must follow the DZHIBO creation above: checkColumnExist reports a missing table as a
        // missing column, and the ALTER would then fail.
        if (!checkColumnExist(db, "DZHIBO", DZhiboDao.Properties.Json.columnName)) {
            String addColumn = "ALTER TABLE DZHIBO ADD COLUMN \'JSON\' TEXT;";
            db.execSQL(addColumn);
            addColumn = "ALTER TABLE DZHIBO ADD COLUMN \'ENCRYPT\' TEXT;";
            db.execSQL(addColumn);
            addColumn = "ALTER TABLE DZHIBO ADD COLUMN \'FROM\' INTEGER;";
            db.execSQL(addColumn);
            addColumn = "ALTER TABLE DZHIBO ADD COLUMN \'ENCRYPT_TYPE\' INTEGER;";
            db.execSQL(addColumn);
        }
    }
}
