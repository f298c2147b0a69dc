package com.valsaza.core.utils;

/**
 * A failed call: the HTTP status (0 for a transport failure or an unusable reply) and a message.
 */
public class NSError {
    private final int code;
    private final String message;

    public NSError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
