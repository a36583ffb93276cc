/*
 * Owns the database schema for ten entity tables and hands out sessions over it. Constructing a
 * DaoMaster registers each DAO class, building the per-DAO configuration map that newSession
 * passes to each DaoSession. The nested OpenHelper creates all tables when the database file is
 * new, and DevOpenHelper handles a version change by dropping and recreating them. Open a database
 * through one of the helpers, wrap it in a DaoMaster, then call newSession to get DAOs.
 */
package com.belrefen.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper; raising it makes the helper call onUpgrade on existing databases,
     * and the master checks it against the database's version.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO's createTable runs its own CREATE statement; with ifNotExists true, tables that
        // already exist are skipped instead of causing an error.
        DClassHourDao.createTable(db, ifNotExists);
        DZhiboDao.createTable(db, ifNotExists);
        GClassHourDao.createTable(db, ifNotExists);
        GDownloadInfoDao.createTable(db, ifNotExists);
        GMyCourseDao.createTable(db, ifNotExists);
        GSectionDao.createTable(db, ifNotExists);
        PastCourseDao.createTable(db, ifNotExists);
        StudyStateDao.createTable(db, ifNotExists);
        UserDownloadDao.createTable(db, ifNotExists);
        VideoProgressDao.createTable(db, ifNotExists);
    }

    /**
     * Wraps a plain android database in greenDAO's Database interface and defers to the
     * constructor below.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig from the DAO class into daoConfigMap; DaoSession
        // looks up all ten, so a class left out here makes session construction fail.
        registerDaoClass(DClassHourDao.class);
        registerDaoClass(DZhiboDao.class);
        registerDaoClass(GClassHourDao.class);
        registerDaoClass(GDownloadInfoDao.class);
        registerDaoClass(GMyCourseDao.class);
        registerDaoClass(GSectionDao.class);
        registerDaoClass(PastCourseDao.class);
        registerDaoClass(StudyStateDao.class);
        registerDaoClass(UserDownloadDao.class);
        registerDaoClass(VideoProgressDao.class);
    }

    /**
     * Defaults to a session identity scope, so within one session loading the same key yields the
     * same cached entity instance.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(SQLiteDatabase, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Runs only for a new database, so false is used and any existing table would raise an
            // error; the cast holds only when the raw database is an android SQLiteDatabase.
            createAllTables((SQLiteDatabase) db.getRawDatabase(), false);
        }
    }

    /** WARNING: Drops all tables on upgrade. Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // oldVersion and newVersion are ignored: every upgrade drops all ten tables, losing
            // their rows, then recreates them empty through onCreate.
            SQLiteDatabase raw = (SQLiteDatabase) db.getRawDatabase();
            raw.execSQL("DROP TABLE IF EXISTS \"" + DClassHourDao.TABLENAME + "\"");
            raw.execSQL("DROP TABLE IF EXISTS \"" + DZhiboDao.TABLENAME + "\"");
            raw.execSQL("DROP TABLE IF EXISTS \"" + GClassHourDao.TABLENAME + "\"");
            raw.execSQL("DROP TABLE IF EXISTS \"" + GDownloadInfoDao.TABLENAME + "\"");
            raw.execSQL("DROP TABLE IF EXISTS \"" + GMyCourseDao.TABLENAME + "\"");
            raw.execSQL("DROP TABLE IF EXISTS \"" + GSectionDao.TABLENAME + "\"");
            raw.execSQL("DROP TABLE IF EXISTS \"" + PastCourseDao.TABLENAME + "\"");
            raw.execSQL("DROP TABLE IF EXISTS \"" + StudyStateDao.TABLENAME + "\"");
            raw.execSQL("DROP TABLE IF EXISTS \"" + UserDownloadDao.TABLENAME + "\"");
            raw.execSQL("DROP TABLE IF EXISTS \"" + VideoProgressDao.TABLENAME + "\"");
            onCreate(db);
        }
    }
}
