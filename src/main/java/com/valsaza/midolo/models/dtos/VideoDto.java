/*
 * Describes one stored video row. It holds the original file path and size, a compressed path and
 * size, a thumbnail path, a duration, a numeric status, the owning user id and a creation date.
 * Each persisted field carries an ORMLite annotation with an explicit data type, and plain getters
 * and setters expose it. The two path fields start as "", while thumbPath and userId start null.
 * The long fields are primitives, so they default to 0 and never hold null in memory.
 */
package com.valsaza.midolo.models.dtos;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class VideoDto extends BaseDto {

    /**
     * An object built without a path stores "" rather than null, so checks for a missing path must
     * test for empty.
     */
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String localPath = "";

    /**
     * The status value has no meaning defined in this class; it starts at 0.
     */
    @DatabaseField(dataType = DataType.LONG, canBeNull = true)
    private long status;
    //Ngày tạo
    @DatabaseField(dataType = DataType.DATE, canBeNull = true)
    private Date createAt;

    /**
     * The original size is kept apart from compressedFileSize, so both can be stored for the same
     * video.
     */
    @DatabaseField(dataType = DataType.LONG, canBeNull = true)
    private long fileSize;

    @DatabaseField(dataType = DataType.LONG, canBeNull = true)
    private long duration;

    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String thumbPath;

    /**
     * Starts as "" like localPath, so "not compressed yet" shows as empty, not null.
     */
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String compressedPath = "";

    @DatabaseField(dataType = DataType.LONG, canBeNull = true)
    private long compressedFileSize;

    /**
     * A per-row owner id, unlike UserDto's shared static userId.
     */
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String userId;

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * VideoDao.getListVideo orders rows by this value, newest first. It is null until set.
     */
    public Date getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public long getCompressedFileSize() {
        return compressedFileSize;
    }

    public void setCompressedFileSize(long compressedFileSize) {
        this.compressedFileSize = compressedFileSize;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Setting this only tags this row.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
