/*
 * Entry point of the download database: creates or drops the six tables, registers their DAOs and
 * hands out sessions. DevOpenHelper opens the file at SCHEMA_VERSION, creates every table on first
 * open, and on an upgrade drops and recreates them all, losing every stored row.
 */
package com.belrefen.db.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 数据库入口：建表并创建会话
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * A higher value makes the next open run onUpgrade, which deletes the data in all six tables.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        GDownloadInfoDao.createTable(db, ifNotExists);
        UserDownloadDao.createTable(db, ifNotExists);
        VideoProgressDao.createTable(db, ifNotExists);
        DClassHourDao.createTable(db, ifNotExists);
        DZhiboDao.createTable(db, ifNotExists);
        PastCourseDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        GDownloadInfoDao.dropTable(db, ifExists);
        UserDownloadDao.dropTable(db, ifExists);
        VideoProgressDao.dropTable(db, ifExists);
        DClassHourDao.dropTable(db, ifExists);
        DZhiboDao.dropTable(db, ifExists);
        PastCourseDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        // Each DAO must be registered here so daoConfigMap holds its config; sessions build their
        // DAOs from that map.
        super(db, SCHEMA_VERSION);
        registerDaoClass(GDownloadInfoDao.class);
        registerDaoClass(UserDownloadDao.class);
        registerDaoClass(VideoProgressDao.class);
        registerDaoClass(DClassHourDao.class);
        registerDaoClass(DZhiboDao.class);
        registerDaoClass(PastCourseDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 打开数据库，首次打开时建表，升级时重建
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is enough here because a new file has none of the tables yet.
            createAllTables(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists true lets the drop go on even when a table is missing.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
