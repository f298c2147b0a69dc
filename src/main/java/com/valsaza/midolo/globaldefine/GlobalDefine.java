/*
 * Holds app-wide constants: the request timeout, the preference keys for stored login data, the
 * server endpoints derived from DOMAIN, the numeric video review statuses and the local broadcast
 * action.
 */
package com.valsaza.midolo.globaldefine;

public class GlobalDefine {
    public static final int HTTP_REQUEST_TIMEOUT = 60000;
    public static final String TOKEN = "TOKEN";
    public static final String SECRECT_TOKEN = "SECRECT_TOKEN";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ID_LOGIN = "USER_ID_LOGIN";
    public static final String CONSUMER_KEY = "CONSUMER_KEY";
    public static final String FULL_NAME = "FULL_NAME";

    // The server is set by the system property midolo.domain; the address here is its default.
    public static final String DOMAIN = System.getProperty("midolo.domain", "http://203.0.113.71/");
    /**
     * Each endpoint is DOMAIN followed by a path with no leading slash, so a domain given through
     * the property must end in '/'.
     */
    public static final String VIDEO_THUMBNAIL_URI = DOMAIN+"thumb/download/";
    public static final String VIDEO_DOWNLOAD_URI = DOMAIN+"video/download/";
    public static final String LOGIN_API   = DOMAIN+"api/oauth/get-token";
    public static final String REGISTER_API   = DOMAIN+"api/oauth/register";
    public static final String VIDEO_API   = DOMAIN+"api/video/search";
    public static final String UPLOAD_API   = DOMAIN+"api/video/upload";
    /**
     * AppUtils.getVideoStatus maps these three values to display strings.
     */
    public static final long STATUS_APPROVED = 2;
    public static final long STATUS_WAITING = 1;
    public static final long STATUS_REJECT = 0;


    public static final String ACTIVITY_BROADCAST = "ACTIVITY_BROADCAST";

}
