/*
 * A serializable string-to-string map for request parameters that adds nothing to HashMap.
 */
package com.valsaza.core.networks;

import java.util.HashMap;

public class HttpParams extends HashMap<String, String> {

	private static final long serialVersionUID = 1L;

}
