/*
 * Maps one update-log row, which names a record of another table by table name and client id and
 * holds an error text and the owning user. SyncOffline treats an empty err_message as an entry
 * without an error: only those entries are removed when deleteUpdateLog runs with deleteAll false.
 */
package com.valsaza.core.syncoffline;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class UpdateLogDto {

    @DatabaseField(generatedId = true, dataType = DataType.LONG)
    private long id;

    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String table_name;

    /**
     * Matched against the clientid column of the table named in table_name whenever SyncOffline
     * loads or deletes the logged records.
     */
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String client_id;

    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String err_message;

    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String userId;

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTable_name() {
        return this.table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public String getClient_id() {
        return this.client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getErr_message() {
        return this.err_message;
    }

    public void setErr_message(String err_message) {
        this.err_message = err_message;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
