/*
 * Builds the Apache HTTP client that Network uses, with one timeout applied both to connecting and
 * to waiting for data.
 */
package com.valsaza.core.networks;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class WebClientDevWrapper {
    /**
     * A DefaultHttpClient whose connect and read timeouts are timeout milliseconds.
     */
    public static HttpClient getNewHttpClient(int timeout) {
        BasicHttpParams params = new BasicHttpParams();
        // Both limits are in milliseconds, and zero means no limit.
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        return new DefaultHttpClient(params);
    }
}
