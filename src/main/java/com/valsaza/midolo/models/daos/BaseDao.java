/*
 * Wraps the ORMLite Dao for one entity class, fetched from a new DbHelper at construction. Most
 * SQLException failures become a printed stack trace and a fallback result of 0, false or null.
 * The overloads that take a user id cast the object to BaseSyncDto. They stamp a fresh record
 * identifier, write the row, then log the change through SyncOffline, keyed by the object's class
 * and client id. The syncing delete reloads the stored row and either removes it with its log
 * entry or flags it deleted.
 */
package com.valsaza.midolo.models.daos;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.valsaza.core.syncoffline.BaseSyncDto;
import com.valsaza.core.syncoffline.SyncOffline;
import com.valsaza.core.utils.CryptUtils;
import com.valsaza.midolo.dataaccess.DbHelper;

import java.sql.SQLException;
import java.util.List;
import java.util.UUID;

public class BaseDao<DTO> {
    protected DbHelper dbHelper;
    protected Dao<DTO, Integer> objectDao;
    Class<DTO> dto;

    public BaseDao(Context context, Class<DTO> type) {
        dto = type;
        dbHelper = new DbHelper();
        // The helper returns a Dao for the given class. The raw cast fixes its id type as Integer,
        // which is why every lookup below narrows a long id to int.
        objectDao = (Dao) dbHelper.getClassDao(type);
    }

    // create new item
    public int create(DTO object) {
        try {
            return objectDao.create(object);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        // A return of 0 stands for failure as well as for no row written.
        return 0;
    }

    // create new item have sync
    public int create(DTO object, String userCreatedId) {
        // The casts need DTO to be a BaseSyncDto subclass; a ClassCastException is not caught here
        // and reaches the caller.
        try {
            ((BaseSyncDto) object).setUdid(makeRecordUDID());
            int result = objectDao.create(object);
            SyncOffline syncOffline = SyncOffline.getInstance(dbHelper);
            // The log entry is written after the insert. The client id is turned into a string by
            // appending "", and the third argument is always empty.
            syncOffline.addUpdateLog(object.getClass(), ((BaseSyncDto) object).getClientId() + "", "", userCreatedId);
            return result;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // create or update
    public boolean isCreateOrUpdate(DTO object) {
        try {
            return objectDao.createOrUpdate(object).isCreated();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        // A failure gives false, as an update does.
        return false;
    }

    //update item
    public int update(DTO object) {
        try {
            return objectDao.update(object);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();

        }

        return 0;
    }

    //UDID
    public String makeRecordUDID() {
        // Hashes a random UUID plus a fixed suffix, so each call gives a new value.
        return CryptUtils.md5Encrypt(UUID.randomUUID().toString() + "android_id");
    }

    //update item
    public int update(DTO object, String userCreatedId) {
        // Like the syncing create, this replaces the record's udid on every update before writing
        // and logging.
        try {
            ((BaseSyncDto) object).setUdid(makeRecordUDID());
            int result = objectDao.update(object);
            SyncOffline syncOffline = SyncOffline.getInstance(dbHelper);
            syncOffline.addUpdateLog(object.getClass(), ((BaseSyncDto) object).getClientId() + "", "", userCreatedId);
            return result;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();

        }

        return 0;
    }

    //delete item
    public int delete(DTO object) {
        try {
            return objectDao.delete(object);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    //delete item keep sync
    public int delete(DTO object, String userCreatedId, String serverIdLocation) {
        try {
            BaseSyncDto storedRecord = (BaseSyncDto) getById(((BaseSyncDto) object).getClientId());
            // A null or "" value at serverIdLocation removes the row and its pending log entry,
            // and the method returns 1. Any other value keeps the row, sets its delete flag, and
            // returns the update count.
            if (storedRecord.getValueOfAttribute(serverIdLocation) == null || storedRecord.getValueOfAttribute(serverIdLocation).equals("")) {
                delete((DTO) storedRecord);
                SyncOffline syncOffline = SyncOffline.getInstance(dbHelper);
                syncOffline.deleteUpdateLogById(object.getClass(), ((BaseSyncDto) object).getClientId() + "", userCreatedId);
            } else {
                storedRecord.setDelFlag(true);
                return objectDao.update((DTO) storedRecord);
            }


            return 1;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();

        }

        return 0;
    }

    // get object by id
    public DTO getById(long localId) {
        DTO object = null;
        try {
            // Every exception is swallowed without printing, so a missing row and a failed query
            // both give null.
            object = objectDao.queryForId((int) localId);
        } catch (Exception e) {
        }

        return object;
    }

    // get object of the given class by id
    public Object getByClass(Class<?> clazz, long localId) {
        Object object = null;
        try {
            // Uses the same helper to look up a row of another entity class by id.
            Dao<?, Integer> dao = (Dao) dbHelper.getClassDao(clazz);
            object = dao.queryForId((int) localId);
        } catch (Exception e) {
        }

        return object;
    }

    // get all items
    public List<DTO> getAll() {
        try {
            return objectDao.queryForAll();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        // Failure gives null, not an empty list.
        return null;
    }

    public void deleteAll() {
        try {
            // Loads every row, then deletes them as one collection.
            List<DTO> listDto = objectDao.queryForAll();
            objectDao.delete(listDto);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }

    }

    public void close() {
        dbHelper.close();
    }
}
