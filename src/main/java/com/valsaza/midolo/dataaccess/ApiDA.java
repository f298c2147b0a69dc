/*
 * Sends the app's HTTP requests through one shared Network subclass instance. getInstance builds
 * the singleton lazily under a class lock and, on the first call only, fills the gson and
 * httpClient fields it inherits from Network. Every overload then passes the application context
 * from GlobalApp to httpRequest, along with optional headers, params as HttpParams or BaseRequest,
 * and an optional output class, using null for whatever the overload omits. Two overloads change
 * the global HttpConfig before the call and restore its defaults right after it.
 */
package com.valsaza.midolo.dataaccess;

import com.google.gson.Gson;
import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.networks.BaseRequest;
import com.valsaza.core.networks.HttpConfig;
import com.valsaza.core.networks.HttpHeaders;
import com.valsaza.core.networks.HttpParams;
import com.valsaza.core.networks.HttpRequestType;
import com.valsaza.core.networks.Network;
import com.valsaza.core.networks.WebClientDevWrapper;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.globaldefine.GlobalDefine;

import org.apache.http.impl.client.DefaultHttpClient;

public class ApiDA extends Network {

    protected static ApiDA instance = null;

    public static ApiDA getInstance() {
        synchronized (ApiDA.class) {
            // The null check and the creation share the class lock, so concurrent first calls
            // still create one instance and one client.
            if (instance == null) {
                instance = new ApiDA();
                gson = new Gson();
                // A domain containing "http:" gets a plain DefaultHttpClient. Any other domain,
                // such as an https one, gets the client from WebClientDevWrapper with the 60000 ms
                // HTTP_REQUEST_TIMEOUT. The default domain contains "http:", so it takes the first
                // branch.
                if (GlobalDefine.DOMAIN.indexOf("http:") > -1) {
                    httpClient = new DefaultHttpClient();
                } else {
                    httpClient = (DefaultHttpClient) WebClientDevWrapper.getNewHttpClient(GlobalDefine.HTTP_REQUEST_TIMEOUT);
                }
            }
            return instance;
        }
    }

    public void requestGet(String url, HttpParams requestParams, CallBackBlock resultBlock) {
        // HttpConfig is global state, so the GET type is set just before the call, and
        // resetDefault afterwards keeps it from carrying over to later requests.
        HttpConfig.setRequestType(HttpRequestType.HttpType.GET);
        httpRequest(GlobalApp.getInstance(), url, null, requestParams, null, resultBlock);
        HttpConfig.resetDefault();
    }

    public void request(String url, HttpParams requestParams, CallBackBlock resultBlock) {
        httpRequest(GlobalApp.getInstance(), url, null, requestParams, null, resultBlock);
    }

    public void request(String url, HttpHeaders headers, HttpParams requestParams, CallBackBlock resultBlock) {
        httpRequest(GlobalApp.getInstance(), url, headers, requestParams, null, resultBlock);
    }

    public void request(String url, HttpHeaders headers, HttpParams requestParams, Class<?> outputType, CallBackBlock resultBlock) {
        httpRequest(GlobalApp.getInstance(), url, headers, requestParams, outputType, resultBlock);
    }

    public void request(String url, HttpParams requestParams, Class<?> outputType, CallBackBlock resultBlock) {
        httpRequest(GlobalApp.getInstance(), url, null, requestParams, outputType, resultBlock);
    }

    public void request(String url, BaseRequest requestParams, CallBackBlock resultBlock) {
        httpRequest(GlobalApp.getInstance(), url, null, requestParams, null, resultBlock);
    }

    public void request(String url, HttpHeaders headers, BaseRequest requestParams, CallBackBlock resultBlock) {
        httpRequest(GlobalApp.getInstance(), url, headers, requestParams, null, resultBlock);
    }

    public void request(String url, HttpHeaders headers, BaseRequest requestParams, Class<?> outputType, CallBackBlock resultBlock) {
        httpRequest(GlobalApp.getInstance(), url, headers, requestParams, outputType, resultBlock);
    }

    public void request(String url, BaseRequest requestParams, Class<?> outputType, CallBackBlock resultBlock) {
        httpRequest(GlobalApp.getInstance(), url, null, requestParams, outputType, resultBlock);
    }

    public void request(String url, BaseRequest requestParams, String contentType, Class<?> outputType, CallBackBlock resultBlock) {
        // Follows the same set, call and reset order as requestGet, here for the content type.
        HttpConfig.setContentType(contentType);
        httpRequest(GlobalApp.getInstance(), url, null, requestParams, outputType, resultBlock);
        HttpConfig.resetDefault();
    }
}
