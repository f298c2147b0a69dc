/*
 * Keeps local ORMLite tables in step with a server and tracks progress in two log tables.
 * doSyncServerToClientWithUrl sends the stored timestamp, upserts each returned item through
 * createOrUpdateTable, saves the new timestamp through createOrUpdateSyncLog, and repeats until a
 * short page. updateRecordsErrorFromResponse records per-row errors in the update log and clears
 * entries through deleteUpdateLog. Tables are named everywhere by their DTO class's simple name,
 * and the static helper and Gson set by getInstance are shared by every method, so getInstance
 * must be called first.
 */
package com.valsaza.core.syncoffline;

import android.content.Context;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.networks.BaseRequest;
import com.valsaza.core.networks.BaseRespone;
import com.valsaza.core.networks.HttpHeaders;
import com.valsaza.core.networks.Network;
import com.valsaza.core.utils.NSError;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SyncOffline {
    private static SyncOffline instance = null;
    private static OrmLiteSqliteOpenHelper dbHelper;
    private static Gson gson;

    /**
     * Only the first call's helper is kept. Later calls get the same instance whatever they pass.
     */
    public static SyncOffline getInstance(OrmLiteSqliteOpenHelper dbHelper) {
        synchronized (SyncOffline.class) {
            if (SyncOffline.instance == null) {
                SyncOffline.instance = new SyncOffline();
                SyncOffline.gson = new Gson();
                SyncOffline.dbHelper = dbHelper;
            }
        }
        return SyncOffline.instance;
    }

    /**
     * Returns "0" when this table has no sync-log row for the user, so a first sync sends "0" as
     * its timestamp.
     */
    public String getTimeStampSyncLog(Class<?> tableDtoClass, String userId) {
        SyncLogDao syncLogDao = SyncLogDao.getInstance(dbHelper);
        String tableName = tableDtoClass.getSimpleName();
        SyncLogDto syncLogDto = syncLogDao.getSyncLog(tableName, userId);
        return syncLogDto != null ? syncLogDto.getTime_stamp() : "0";
    }

    /**
     * Updates the table's log row for this user, or creates one when getSyncLog finds none.
     * Returns true in every case, because the DAO prints SQL errors instead of throwing them.
     */
    public synchronized boolean createOrUpdateSyncLog(Class<?> tableDtoClass, String cTimeStamp, String userId) {

        SyncLogDto syncLogDto = SyncLogDao.getInstance(SyncOffline.dbHelper).getSyncLog(tableDtoClass.getSimpleName(), userId);
        if (syncLogDto != null) {
            syncLogDto.setTime_stamp(cTimeStamp);
            SyncLogDao.getInstance(SyncOffline.dbHelper).update(syncLogDto);
        } else {
            SyncLogDto syncLogDtoNew = new SyncLogDto();
            syncLogDtoNew.setTable_name(tableDtoClass.getSimpleName());
            syncLogDtoNew.setUserId(userId);
            syncLogDtoNew.setTime_stamp(cTimeStamp);
            SyncLogDao.getInstance(SyncOffline.dbHelper).create(syncLogDtoNew);
        }
        return true;
    }

    /**
     * An entry that already exists for the table, client id and user gets the new message, and a
     * missing one is created. Always returns true.
     */
    public synchronized boolean addUpdateLog(Class<?> tableDtoClass, String clientId, String errMessage, String userId) {

        UpdateLogDto updateSyncLogDto = UpdateLogDao.getInstance(SyncOffline.dbHelper).getUpdateLog(tableDtoClass.getSimpleName(), clientId, userId);
        if (updateSyncLogDto != null) {
            updateSyncLogDto.setErr_message(errMessage);
            UpdateLogDao.getInstance(SyncOffline.dbHelper).update(updateSyncLogDto);
        } else {
            UpdateLogDto updateSyncLogDtoNew = new UpdateLogDto();
            updateSyncLogDtoNew.setTable_name(tableDtoClass.getSimpleName());
            updateSyncLogDtoNew.setUserId(userId);
            updateSyncLogDtoNew.setClient_id(clientId);
            updateSyncLogDtoNew.setErr_message("");// default
            UpdateLogDao.getInstance(SyncOffline.dbHelper).create(updateSyncLogDtoNew);
        }
        return true;
    }

    /**
     * Works in two passes. First it deletes each record of the DTO's table whose clientid equals a
     * matching log entry's client id, then it deletes those log entries with one raw DELETE. When
     * deleteAll is false, both passes match only entries whose err_message is empty, so entries
     * that carry an error keep their records.
     */
    public synchronized boolean deleteUpdateLog(Class<?> tableDtoClass, String userId, boolean deleteAll) {
        try {
            Dao<UpdateLogDto, Integer> updateLogDtoDao = SyncOffline.dbHelper.getDao(UpdateLogDto.class);
            QueryBuilder<UpdateLogDto, Integer> queryBuilder = updateLogDtoDao.queryBuilder();
            if (!deleteAll) {
                queryBuilder.where().eq("table_name", tableDtoClass.getSimpleName()).and().eq("userId", userId).and().eq("err_message", "");
            } else {
                queryBuilder.where().eq("table_name", tableDtoClass.getSimpleName()).and().eq("userId", userId);
            }
            List<UpdateLogDto> lst = queryBuilder.query();
            for (UpdateLogDto updateLogDto : lst) {
                String sql = ("DELETE FROM " + tableDtoClass.getSimpleName());
                sql += (" WHERE clientid=?");
                updateLogDtoDao.executeRaw(sql, updateLogDto.getClient_id());
            }

            // remove the processed update-log entries
            Dao<Object, Integer> classDao = (Dao) SyncOffline.dbHelper.getDao(tableDtoClass);
            // This statement touches only update-log rows, even though it runs on the data table's
            // DAO. The user id is bound as a parameter.
            String sql = ("DELETE FROM " + UpdateLogDto.class.getSimpleName());
            sql += (" WHERE table_name='" + tableDtoClass.getSimpleName() + "'");
            sql += (" and userId=?");
            if (!deleteAll) {
                sql += (" and err_message=''");
            }
            classDao.executeRaw(sql, userId);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Deletes the single log entry for this table, client id and user, and leaves the record it
     * names in place.
     */
    public synchronized boolean deleteUpdateLogById(Class<?> tableDtoClass, String clientId, String userId) {
        try {
            UpdateLogDto updateLogDto = UpdateLogDao.getInstance(SyncOffline.dbHelper).getUpdateLog(tableDtoClass.getSimpleName(), clientId, userId);
            Dao<UpdateLogDto, Integer> updateLogDtoDao = SyncOffline.dbHelper.getDao(UpdateLogDto.class);
            updateLogDtoDao.delete(updateLogDto);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Collects, in log order, the first record whose clientid matches each update-log entry of the
     * table and user. An entry whose record is gone is skipped, and a query that throws drops only
     * that entry.
     */
    public List<?> getDetailUpdateLogOfTable(Class<?> tableDtoClass, String userId) {
        ArrayList<Object> rsList = new ArrayList<Object>();
        List<UpdateLogDto> lstUpdateLog = UpdateLogDao.getInstance(SyncOffline.dbHelper).getAll(tableDtoClass.getSimpleName(), userId);
        for (UpdateLogDto updateLogDto : lstUpdateLog) {
            try {
                Dao<BaseSyncDto, Integer> classDao = (Dao) SyncOffline.dbHelper.getDao(tableDtoClass);
                QueryBuilder<BaseSyncDto, Integer> builder = classDao.queryBuilder();
                builder.where().eq("clientid", updateLogDto.getClient_id());
                List<?> lst = builder.query();
                if (lst.size() > 0) {
                    rsList.add(lst.get(0));
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return rsList;
    }

    /**
     * Upserts one server item keyed on mainKey: on a match, every other attribute is overwritten;
     * otherwise a new record is built by a Gson round trip into the table class. False when the
     * database fails.
     */
    public synchronized boolean createOrUpdateTable(Class<?> tableDtoClass, BaseRespone rsfromServer, String mainKey) {
        try {
            Dao<Object, Integer> classDao = (Dao) SyncOffline.dbHelper.getDao(tableDtoClass);
            QueryBuilder<Object, Integer> builder = classDao.queryBuilder();
            // mainKey names both the response attribute and the table column. For example, with
            // mainKey "clientid" and a reply value of 7, the record whose clientid is 7 is the one
            // updated.
            builder.where().eq(mainKey, rsfromServer.getValueOfAttribute(mainKey));
            List<Object> records = builder.query();
            if (records.size() > 0) {
                BaseSyncDto obj = (BaseSyncDto) records.get(0);
                List<String> lstProperties = obj.getListAttribute();
                for (String key : lstProperties) {
                    // Skipping the key keeps the matched record's key value unchanged.
                    if (!mainKey.equals(key)) {
                        obj.setValueOfAttribute(key, rsfromServer.getValueOfAttribute(key));
                    }
                }
                classDao.update(obj);
            } else {
                // The JSON round trip fills the table class through Gson's matching of names, so
                // response values reach only the fields with the same names. The table class has
                // to extend BaseSyncDto for the cast to succeed.
                BaseSyncDto rsObject = (BaseSyncDto) SyncOffline.gson.fromJson(SyncOffline.gson.toJson(rsfromServer), tableDtoClass);
                classDao.create(rsObject);
            }

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Each error entry's row id and message are turned into strings with + "", so a missing value
     * is stored as "null". Afterwards, a non-empty list clears only the error-free log entries and
     * their records, while an empty or missing list clears all of the table's entries for the
     * user, with their records.
     */
    public synchronized void updateRecordsErrorFromResponse(BaseRespone response, Class<?> tableDtoClass, final SyncConfig config) {
        List<BaseRespone> lstError = (List<BaseRespone>) response.getValueOfAttribute(config.getKeyForGetErrorData());
        if (lstError != null) {
            for (BaseRespone baseRespone : lstError) {
                Object clientId = baseRespone.getValueOfAttribute(config.getKeyForGetRowId());
                Object errDescription = baseRespone.getValueOfAttribute(config.getKeyForGetErrorMessage());
                this.addUpdateLog(tableDtoClass, clientId + "", errDescription + "", config.getUserId());
            }
            if (lstError.size() > 0) {
                this.deleteUpdateLog(tableDtoClass, config.getUserId(), false);
            } else {
                this.deleteUpdateLog(tableDtoClass, config.getUserId(), true);
            }
        } else {
            this.deleteUpdateLog(tableDtoClass, config.getUserId(), true);
        }
    }

    /**
     * Calls callBackBlock.onSuccess(200) once the last page is stored. It calls onError on a
     * network failure, on a reply without the main-data key, or when a row cannot be stored. Each
     * further page is a new request issued from inside the previous reply's callback.
     */
    public void doSyncServerToClientWithUrl(final Context context, final String url, final HttpHeaders headers, final BaseRequest params, final Class<?> response, final Class<?> tableDtoClass, final SyncConfig config, final CallBackBlock callBackBlock) {

        // add timeStamp to params
        if (params != null && config.getPageSize() < 500000) {
            // Read again on every call, including the recursive call for the next page, so each
            // page's request carries the timestamp saved after the previous page.
            String timeStamp = SyncOffline.this.getTimeStampSyncLog(tableDtoClass, config.getUserId());
            params.setValueOfAttribute(config.getKeyForGetTimeStamp(), timeStamp);
        }

        Network.getInstance(url, 60000).httpRequest(context, url, headers, params, response,
                new CallBackBlock() {

                    @Override
                    public void onSuccess(Object object) {
                        BaseRespone rs = (BaseRespone) object;
                        // A reply without the main-data key is an error.
                        if (rs.getValueOfAttribute(config.getKeyForGetMainData()) != null) {
                            List<BaseRespone> lstItem = (List<BaseRespone>) rs.getValueOfAttribute(config.getKeyForGetMainData());
                            if (lstItem != null && lstItem.size() != 0) {
                                BaseRespone item = null;
                                for (BaseRespone baseRespone : lstItem) {
                                    item = baseRespone;
                                    // A row that could not be stored ends the sync before the
                                    // timestamp moves on, so the page is fetched again next time.
                                    if (!SyncOffline.this.createOrUpdateTable(tableDtoClass, item, config.getKeyForGetRowId())) {
                                        onError(new NSError(0, "Could not store a " + tableDtoClass.getSimpleName() + " row"));
                                        return;
                                    }
                                }

                                // The reply's own timestamp is preferred. Without it, the
                                // attribute test ignores case, so a name such as updateTimestamp
                                // or lastTimeStamp matches. If no attribute name contains
                                // "timestamp", the sync log stays as it was.
                                if (rs.getValueOfAttribute(config.getKeyForGetTimeStamp()) == null) {
                                    // fall back to the first timestamp-like attribute of the last item
                                    List<String> lstAttribute = item.getListAttribute();
                                    for (String attribute : lstAttribute) {
                                        if (attribute.toLowerCase().indexOf("timestamp") > -1) {
                                            SyncOffline.this.createOrUpdateSyncLog(tableDtoClass, item.getValueOfAttribute(attribute).toString(), config.getUserId());
                                            break;
                                        }
                                    }
                                } else {
                                    SyncOffline.this.createOrUpdateSyncLog(tableDtoClass, rs.getValueOfAttribute(config.getKeyForGetTimeStamp()).toString(), config.getUserId());
                                }

                                // With a page size of 100, a page of 100 items triggers another
                                // request and a page of 40 ends the sync. With a page size of 0 no
                                // non-empty page counts as short, so only an empty page ends it.
                                if (lstItem.size() < config.getPageSize()) {
                                    if (callBackBlock != null)
                                        callBackBlock.onSuccess(200);
                                } else {
                                    // The same params object is sent again, with its timestamp
                                    // replaced at the top of the call by the value just written to
                                    // the sync log.
                                    SyncOffline.this.doSyncServerToClientWithUrl(context, url, headers, params, response, tableDtoClass, config, callBackBlock);
                                }
                            } else {
                                // An empty list ends the sync as a success and leaves the stored
                                // timestamp unchanged.
                                if (callBackBlock != null)
                                    callBackBlock.onSuccess(200);
                            }
                        } else {
                            // Routed through this callback's own onError, which passes it on to
                            // callBackBlock when one was given.
                            onError(new NSError(0, "No " + config.getKeyForGetMainData() + " in the reply"));
                        }
                    }

                    @Override
                    public void onError(NSError error) {
                        if (callBackBlock != null) {
                            callBackBlock.onError(error);
                        }
                    }
                });
    }
}
