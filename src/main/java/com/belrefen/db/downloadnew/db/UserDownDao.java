/*
 * Keeps one row per user and course in the user_down table defined by UserDownDbHelper. Each
 * method opens the database, runs one of the helper's SQL strings and closes the database in
 * finally, so no connection is held between calls. Both save paths insert only when no row with
 * the same userId and courseId exists. One save path takes the user id from the record, and the
 * other takes it from the UserInfo student id. Reads are always scoped to the current student id.
 */
package com.belrefen.db.downloadnew.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belrefen.account.model.UserInfo;
import com.belrefen.db.greendao.UserDownload;

import java.util.ArrayList;
import java.util.List;

/**
 * here is used to save the download data,or delete it
 */
public class UserDownDao {


    private UserDownDbHelper dbHelper;
    private Context mContext;

    /**
     * With a null context, dbHelper and mContext stay null. Save and delete then do nothing, and
     * selectUserDownList returns null.
     */
    public UserDownDao(Context context) {
        if (context == null) {
            return;
        }
        dbHelper = new UserDownDbHelper(context);
        mContext = context;
    }

    /**
     * save to db
     */
    public void saveUserDown(UserDownload ud) {
        if (ud == null) {
            return;
        }

        if (dbHelper == null) {
            return ;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor sele = null;
        try {
            // Both arguments are bound as strings. Because the courseId column's declared type
            // gives it numeric affinity, SQLite converts "12" to 12 for the comparison.
            sele = database.rawQuery(UserDownDbHelper.DB_SELECT_BY_USERID_AND_COURSEID, new String[]{ud.getUserId(), String.valueOf(ud.getCourseId())});
            // Check-then-insert makes repeated saves a no-op: saving user "7", course 12 twice
            // leaves one row.
            if (!sele.moveToNext()) {
                database.execSQL(UserDownDbHelper.DB_INSET, new Object[]{ud.getUserId(), ud.getCourseId(), ud.getType()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (sele != null) {
                sele.close();
            }
            // The database is closed after every call, including failed ones, because the next
            // call reopens it through the helper.
            database.close();
        }
    }

    public void saveUserDown(long courseId, int type) {
        if (courseId < 1) {
            return;
        }

        if (dbHelper == null) {
            return ;
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor sele = null;
        try {
            // The student id is turned into text so it compares equal to the text userId column
            // written by the insert below.
            sele = database.rawQuery(UserDownDbHelper.DB_SELECT_BY_USERID_AND_COURSEID, new String[]{String.valueOf(UserInfo.getInstance().getStudentId()), String.valueOf(courseId)});
            if (!sele.moveToNext()) {
                database.execSQL(UserDownDbHelper.DB_INSET, new Object[]{UserInfo.getInstance().getStudentId() + "", courseId, type});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (sele != null) {
                sele.close();
            }
            database.close();
        }
    }

    /**
     * select from db
     */
    public List<UserDownload> selectUserDownList() {
        // Returns null only when no context was given. A query with no rows yields an empty list.
        if (dbHelper == null) {
            if (mContext == null) {
                return null;
            }
            dbHelper = new UserDownDbHelper(mContext);
        }

        List<UserDownload> userDownloads = new ArrayList<UserDownload>();

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Cursor sele = null;
        try {
            sele = database.rawQuery(UserDownDbHelper.DB_SELECT_BY_USERID, new String[]{String.valueOf(UserInfo.getInstance().getStudentId())});
            while (sele.moveToNext()) {
                // The indexes follow the create order of select *: 0 _id, 1 userId, 2 courseId, 3
                // type.
                String userId = sele.getString(1);
                long courseId = sele.getLong(2);
                int type = sele.getInt(3);
                // The constructor takes its arguments as type, userId, courseId.
                UserDownload ud = new UserDownload(type, userId, courseId);
                userDownloads.add(ud);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sele != null) {
                sele.close();
            }
            database.close();
        }
        // If reading fails partway, the rows collected so far are still returned.
        return userDownloads;
    }

    /**
     * delete a UserDownLoad data
     */
    public void deleteUserDown(UserDownload ud) {
        if (ud == null) {
            return;
        }

        if (dbHelper == null) {
            return ;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // courseId comes first here, which matches the placeholder order in DB_DELETE.
            db.execSQL(UserDownDbHelper.DB_DELETE, new Object[]{ud.getCourseId(), ud.getUserId()});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            db.close();

        }
    }
}
