/*
 * Lists the request kinds that the BaseBS subclasses dispatch on in excute.
 */
package com.valsaza.midolo.models;

public class ModelRequestType {
    public enum RequestType {
        LOGIN_REQUEST,
        REGISTER_REQUEST,
        VIDEO_REQUEST,
        UPLOAD_REQUEST
    }
}
