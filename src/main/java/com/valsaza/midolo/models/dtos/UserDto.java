/*
 * Holds the current user's id, name, consumer key, full name and tokens in static fields. Every
 * UserDto object and caller therefore reads and writes one shared set of values, not a set per
 * object. The static getters and setters access that shared state directly, with no
 * synchronization. Only createAt belongs to each instance. A value set anywhere in the process is
 * seen by all later reads until it is set again.
 */
package com.valsaza.midolo.models.dtos;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class UserDto extends BaseDto {
    /**
     * Being static, this value is shared by every UserDto, so a setter call on any path changes
     * what all readers see.
     */
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    public static String userId = null;
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    public static String userName = null;
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    public static String consumerKey = null;
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    public static String fullname = null;
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    public static String token = null;
    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    public static String secretToken = null;
    //Ngày tạo
    @DatabaseField(dataType = DataType.DATE, canBeNull = true)
    private Date createAt;

    public static String getUserId() {
        return UserDto.userId;
    }

    /**
     * Assigns through the class name, because the parameter hides the static field.
     */
    public static void setUserId(String userId) {
        UserDto.userId = userId;
    }

    public static String getUserName() {
        return UserDto.userName;
    }

    public static void setUserName(String userName) {
        UserDto.userName = userName;
    }

    public static String getConsumerKey() {
        return UserDto.consumerKey;
    }

    public static void setConsumerKey(String consumerKey) {
        UserDto.consumerKey = consumerKey;
    }

    public static String getFullname() {
        return UserDto.fullname;
    }

    public static void setFullname(String fullname) {
        UserDto.fullname = fullname;
    }

    public static String getToken() {
        return UserDto.token;
    }

    public static void setToken(String token) {
        UserDto.token = token;
    }

    public static String getSecretToken() {
        return UserDto.secretToken;
    }

    public static void setSecretToken(String secretToken) {
        UserDto.secretToken = secretToken;
    }

    /**
     * Unlike the other accessors, createAt is per instance and starts null.
     */
    public Date getCreateAt() {
        return createAt;
    }

    /**
     * Setting this affects only this object.
     */
    public void setCreateAt(Date createAt) {
        this.createAt = createAt;
    }


}
