/*
 * Opens the app's SQLite database through OrmLite, using the name and version from DbConfig and
 * the application context from GlobalApp. onCreate makes a table for each class in
 * DbConfig.getAllTable and, when sync offline is on, the SyncLogDto and UpdateLogDto tables.
 * onUpgrade drops all of those tables and calls onCreate, so any version change rebuilds an empty
 * schema. A static counter shared by every instance tracks the helpers created, and close only
 * closes the underlying helper when that count reaches zero.
 */
package com.valsaza.midolo.dataaccess;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.valsaza.core.liblogs.LogUtils;
import com.valsaza.core.syncoffline.SyncLogDto;
import com.valsaza.core.syncoffline.UpdateLogDto;
import com.valsaza.midolo.globaldefine.GlobalApp;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class DbHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Counts DbHelper instances across the process; the constructor adds one and close subtracts
     * one.
     */
    private static final AtomicInteger usageCounter = new AtomicInteger(0);

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            LogUtils.i(DbHelper.class.getName(), "onCreate");
            for (Class data : DbConfig.getAllTable()) {
                TableUtils.createTable(connectionSource, data);
            }
            if(DbConfig.allowSyncOffline()) {
                TableUtils.createTable(connectionSource, SyncLogDto.class);
                TableUtils.createTable(connectionSource, UpdateLogDto.class);
            }
        } catch (SQLException e) {
            LogUtils.e(DbHelper.class.getName(), "Can't create database", e);
            e.printStackTrace();
            // Rethrows as unchecked, since the overridden onCreate cannot declare SQLException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            LogUtils.i(DbHelper.class.getName(), "onUpgrade");
            for (Class data : DbConfig.getAllTable()) {
                // The true flag tells TableUtils to ignore errors, so a table absent from the old
                // schema does not stop the upgrade.
                TableUtils.dropTable(connectionSource, data, true);
            }
            if(DbConfig.allowSyncOffline()) {
                TableUtils.dropTable(connectionSource, SyncLogDto.class, true);
                TableUtils.dropTable(connectionSource, UpdateLogDto.class, true);
            }
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            LogUtils.e(DbHelper.class.getName(), "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        LogUtils.i("usageCounter", usageCounter.toString());
        // Example: with two helpers created, the first close only drops the count to one, and the
        // second reaches zero and closes the database.
        if (usageCounter.decrementAndGet() == 0) {
            super.close();
        }
    }

    public DbHelper() {
        super(GlobalApp.getInstance(), DbConfig.getDatabaseName(), null, DbConfig.getDatabaseVersion());
        usageCounter.incrementAndGet();
    }

    public Object getClassDao(Class<?> clz) {
        Object result = null;
        try {
            // A failing getDao is logged and yields null, so callers must null-check the result
            // before casting it.
            result = getDao(clz);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
