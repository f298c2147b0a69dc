/*
 * Reads and writes UpdateLogDto rows, each naming a table, a client id and a user, through a
 * static ORMLite DAO held by a lazily created singleton. SyncOffline uses getUpdateLog to find one
 * entry, getAll to list a table's entries, and the delete methods to drop them. SQL failures are
 * printed, not thrown, and turn into 0, null or true.
 */
package com.valsaza.core.syncoffline;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class UpdateLogDao {
    private static UpdateLogDao instance = null;
    private static OrmLiteSqliteOpenHelper dbHelper;
    private static Dao<UpdateLogDto, Integer> objectDao;

    /**
     * The first caller's helper fixes the DAO for the whole process, and later arguments are
     * ignored.
     */
    public static UpdateLogDao getInstance(OrmLiteSqliteOpenHelper dbHelper) {
        synchronized (UpdateLogDao.class) {
            if (UpdateLogDao.instance == null) {
                UpdateLogDao.instance = new UpdateLogDao();
                UpdateLogDao.dbHelper = dbHelper;
                try {
                    UpdateLogDao.objectDao = UpdateLogDao.dbHelper.getDao(UpdateLogDto.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        return UpdateLogDao.instance;
    }

    /**
     * Method to delete
     */
    public int delete(UpdateLogDto arg) {
        int rs = 0;
        try {
            rs = UpdateLogDao.objectDao.delete(arg);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Unlike the other queries, this one does not filter by user, so it removes a client id's
     * entries for every user of the table. It returns true even when nothing matched or the query
     * failed.
     */
    public boolean delete(String tableName, String clientId) {

        try {
            QueryBuilder<UpdateLogDto, Integer> builder = UpdateLogDao.objectDao.queryBuilder();
            builder.where().eq("table_name", tableName).and().eq("client_id", clientId);
            List<UpdateLogDto> lst = builder.query();
            if (lst.size() > 0) {
                for (UpdateLogDto updateLogDto : lst) {
                    this.delete(updateLogDto);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Method to create
     */
    public int create(UpdateLogDto arg) {
        int rs = 0;
        try {
            rs = UpdateLogDao.objectDao.create(arg);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Method to update
     */
    public int update(UpdateLogDto arg) {
        int rs = 0;
        try {
            rs = UpdateLogDao.objectDao.update(arg);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * Method to get all objects of a table for a user
     */
    public List<UpdateLogDto> getAll(String tableName, String userId) {
        // Stays null when the query throws, so callers get null on failure but an empty list when
        // no entry matches.
        List<UpdateLogDto> rs = null;
        try {
            QueryBuilder<UpdateLogDto, Integer> builder = UpdateLogDao.objectDao.queryBuilder();
            builder.where().eq("table_name", tableName).and().eq("userId", userId);
            rs = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return rs;
    }

    /**
     * When duplicates exist the first match wins, and any exception gives null. addUpdateLog
     * treats that null as "no entry" and creates one.
     */
    public UpdateLogDto getUpdateLog(String tableName, String clientId, String userId) {
        UpdateLogDto rs = null;
        try {
            QueryBuilder<UpdateLogDto, Integer> builder = UpdateLogDao.objectDao.queryBuilder();
            builder.where().eq("table_name", tableName).and().eq("client_id", clientId).and().eq("userId", userId);
            List<UpdateLogDto> lst = builder.query();
            if (lst.size() > 0) {
                rs = lst.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }
}
