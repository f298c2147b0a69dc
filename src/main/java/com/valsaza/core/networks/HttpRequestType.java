/*
 * Wraps the enum of the four HTTP methods that HttpConfig stores as its request type.
 */
package com.valsaza.core.networks;

public class HttpRequestType {
    public enum HttpType {
        POST,
        GET,
        PUT,
        DELETE
    }
}
