package com.valsaza.core.networks;

import java.util.HashMap;

/**
 * Request parameters by attribute name; sent as the JSON body, or as the query of a GET.
 */
public class BaseRequest extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    public void setValueOfAttribute(String key, Object value) {
        put(key, value);
    }
}
