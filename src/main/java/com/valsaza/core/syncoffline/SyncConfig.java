/*
 * Carries the settings for one sync run: the page size, the user whose log rows are read and
 * written, and the attribute names SyncOffline uses to find the row id, timestamp, item list,
 * error list and error message in requests and replies. Every field starts unset, with null keys
 * and a page size of 0.
 */
package com.valsaza.core.syncoffline;

public class SyncConfig {

    /**
     * Compared with the size of each received page, so a shorter page ends paging. At 0 only an
     * empty page ends it, and any value from 500000 up stops the timestamp from being added to
     * requests.
     */
    private int pageSize;
    private String userId;
    private String keyForGetRowId;
    private String keyForGetpageSize;
    private String keyForGetTimeStamp;
    private String keyForGetMainData;
    private String keyForGetErrorData;
    private String keyForGetErrorMessage;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Never returns null. An unset user id becomes the empty string, and the log tables then match
     * that literally as the user.
     */
    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getKeyForGetRowId() {
        return keyForGetRowId;
    }

    public void setKeyForGetRowId(String keyForGetRowId) {
        this.keyForGetRowId = keyForGetRowId;
    }

    public String getKeyForGetpageSize() {
        return keyForGetpageSize;
    }

    public void setKeyForGetpageSize(String keyForGetpageSize) {
        this.keyForGetpageSize = keyForGetpageSize;
    }

    public String getKeyForGetTimeStamp() {
        return keyForGetTimeStamp;
    }

    public void setKeyForGetTimeStamp(String keyForGetTimeStamp) {
        this.keyForGetTimeStamp = keyForGetTimeStamp;
    }

    public String getKeyForGetMainData() {
        return keyForGetMainData;
    }

    public void setKeyForGetMainData(String keyForGetMainData) {
        this.keyForGetMainData = keyForGetMainData;
    }

    public String getKeyForGetErrorData() {
        return keyForGetErrorData;
    }

    public void setKeyForGetErrorData(String keyForGetErrorData) {
        this.keyForGetErrorData = keyForGetErrorData;
    }

    public String getKeyForGetErrorMessage() {
        return keyForGetErrorMessage;
    }

    public void setKeyForGetErrorMessage(String keyForGetErrorMessage) {
        this.keyForGetErrorMessage = keyForGetErrorMessage;
    }
}
