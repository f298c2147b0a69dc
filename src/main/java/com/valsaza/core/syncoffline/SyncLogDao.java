/*
 * Reads and writes SyncLogDto rows through one ORMLite DAO held by a lazily created singleton, so
 * getInstance must run before any operation. create, update and delete return ORMLite's count of
 * changed rows, or 0 after printing a SQLException. getSyncLog returns the first row for a table
 * and user, or null.
 */
package com.valsaza.core.syncoffline;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class SyncLogDao {
    private static SyncLogDao instance = null;
    private static OrmLiteSqliteOpenHelper dbHelper;
    private static Dao<SyncLogDto, Integer> objectDao;

    /**
     * Only the first call's helper is used: later calls return the same instance and ignore their
     * argument. The class lock keeps two threads from each building an instance.
     */
    public static SyncLogDao getInstance(OrmLiteSqliteOpenHelper dbHelper) {
        synchronized (SyncLogDao.class) {
            if (SyncLogDao.instance == null) {
                SyncLogDao.instance = new SyncLogDao();
                SyncLogDao.dbHelper = dbHelper;
                try {
                    SyncLogDao.objectDao = SyncLogDao.dbHelper.getDao(SyncLogDto.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return SyncLogDao.instance;
    }

    /**
     * Method to delete
     */
    public int delete(SyncLogDto arg) {
        int rs = 0;
        try {
            rs = SyncLogDao.objectDao.delete(arg);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Method to create
     */
    public int create(SyncLogDto arg) {
        int rs = 0;
        try {
            rs = SyncLogDao.objectDao.create(arg);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Method to update
     */
    public int update(SyncLogDto arg) {
        int rs = 0;
        try {
            rs = SyncLogDao.objectDao.update(arg);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Method to get the sync log of a table for a user, or null if there is none
     */
    public SyncLogDto getSyncLog(String tableName, String userId) {
        SyncLogDto rs = null;
        try {
            QueryBuilder<SyncLogDto, Integer> builder = SyncLogDao.objectDao.queryBuilder();
            // The column names are the SyncLogDto field names, so renaming those fields breaks
            // this query.
            builder.where().eq("table_name", tableName).and().eq("userId", userId);
            List<SyncLogDto> lst = builder.query();
            // When several rows match, the first one returned wins. Any exception, not only
            // SQLException, gives null.
            if (lst.size() > 0) {
                rs = lst.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }
}
