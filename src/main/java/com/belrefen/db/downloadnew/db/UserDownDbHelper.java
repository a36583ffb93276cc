/*
 * Opens cpa_app.db at version 1, creates the user_down table the first time the database is
 * opened, and exposes the parameterised SQL strings that UserDownDao runs. Callers must bind the
 * values in each string's placeholder order.
 */
package com.belrefen.db.downloadnew.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDownDbHelper extends SQLiteOpenHelper {


    //指定数据库文件名
    private static final String DB_APP_NAME = "cpa_app.db";
    //指定数据库版本
    private static final int DB_GLIVE_VERSION = 1;
    private static final String DB_USER_DOWN_NAME = "user_down";

    /**
     * _id is an autoincrement key. userId is stored as text, and courseId and type are stored as
     * numbers.
     */
    private static final String DB_GLIVE_CREATE = "create table " + DB_USER_DOWN_NAME
            + " (_id integer primary key autoincrement ,userId text,courseId long,type int)";
    private static final String DB_GLIVE_DROP = "drop table  if exists " + DB_USER_DOWN_NAME;

    public static final String DB_SELECT_BY_USERID = "select * from " + DB_USER_DOWN_NAME + " where userId = ?";
    /**
     * Binds userId then courseId. UserDownDao uses this to detect an existing row before
     * inserting.
     */
    public static final String DB_SELECT_BY_USERID_AND_COURSEID = "select * from " + DB_USER_DOWN_NAME + " where userId = ? and courseId = ?";
    /**
     * Binds userId, courseId, type, in that order.
     */
    public static final String DB_INSET = "insert into " + DB_USER_DOWN_NAME + " (userId,courseId , type) values (?,?,?)";
    public static final String DB_DELETE = "delete from "+DB_USER_DOWN_NAME+" where courseId = ? and userId = ?";


    public UserDownDbHelper(Context context) {
        super(context, DB_APP_NAME, null, DB_GLIVE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DB_GLIVE_CREATE);
    }

    /**
     * Runs only when the version stored on the device is lower than DB_GLIVE_VERSION, and it drops
     * user_down.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(DB_GLIVE_DROP);
    }
}
