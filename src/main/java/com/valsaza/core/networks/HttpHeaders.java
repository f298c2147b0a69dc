/*
 * A serializable map from header names to values that adds nothing to HashMap.
 */
package com.valsaza.core.networks;

import java.util.HashMap;

public class HttpHeaders extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

}
