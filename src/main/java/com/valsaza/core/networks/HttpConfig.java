/*
 * Holds one process-wide HTTP method and content type in static fields, starting as POST and
 * "application/json". A setter changes the value for every caller, and resetDefault puts both
 * back.
 */
package com.valsaza.core.networks;

import com.valsaza.core.networks.HttpRequestType.HttpType;

public class HttpConfig {
    private static HttpType requestType = HttpType.POST;
    private static String contentType = "application/json";

    public static HttpType getRequestType() {
        return requestType;
    }

    public static void setRequestType(HttpType rType) {
        requestType = rType;
    }

    public static String getContentType() {
        return contentType;
    }

    public static void setContentType(String cType) {
        contentType = cType;
    }

    /**
     * Uses the same literals as the field initializers, so a change to a default has to be made in
     * both places.
     */
    public static void resetDefault() {
        requestType = HttpType.POST;
        contentType = "application/json";
    }
}
