/*
 * Maps one sync-log row, which stores as text the timestamp of the last synced data for a table
 * name and user id. The database generates the id on create, and the column names equal the field
 * names, which the DAO queries depend on.
 */
package com.valsaza.core.syncoffline;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class SyncLogDto {

    @SuppressWarnings("unused")
    @DatabaseField(generatedId = true, dataType = DataType.LONG)
    private long id;

    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String table_name;

    /**
     * Copied as is into the next request's parameters. When no row exists, SyncOffline sends "0"
     * in its place.
     */
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String time_stamp;

    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String userId;

    @SuppressWarnings("unused")
    public long getId() {
        return this.id;
    }

    @SuppressWarnings("unused")
    public void setId(long id) {
        this.id = id;
    }

    public String getTable_name() {
        return this.table_name;
    }

    public void setTable_name(String table_name) {
        this.table_name = table_name;
    }

    public String getTime_stamp() {
        return this.time_stamp;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
