/*
 * Sends HTTP requests through one shared Apache client and delivers results on the main thread.
 * getInstance has to run before any request, because it creates the static Gson and client that
 * send and execute use. httpRequest builds a GET, DELETE, PUT or POST request, with the method and
 * body format read from HttpConfig at call time, while upload always builds a multipart POST.
 * execute then runs the request on a new thread, turns the status and body into either a parsed
 * result or an NSError, and posts one callback call to the main looper.
 */
package com.valsaza.core.networks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.networks.HttpRequestType.HttpType;
import com.valsaza.core.utils.NSError;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * HTTP calls on one shared client. A request is built from HttpConfig when it is called, sent on
 * a worker thread, and answered on the main thread: onSuccess with the reply parsed into the
 * output type (its text when there is none), onError on a transport failure or an error status.
 */
public class Network {
    /**
     * These are created once by getInstance and shared by every instance; later calls don't
     * replace them.
     */
    protected static Gson gson;
    protected static DefaultHttpClient httpClient;
    private static Network defaultInstance;

    /**
     * The instance, Gson and client are created lazily under the class lock. timeout only takes
     * effect when the client is first made, so a later call with a different timeout keeps the
     * earlier client.
     */
    public static Network getInstance(String url, int timeout) {
        synchronized (Network.class) {
            if (defaultInstance == null) {
                defaultInstance = new Network();
            }
            if (gson == null) {
                gson = new Gson();
            }
            if (httpClient == null) {
                httpClient = (DefaultHttpClient) WebClientDevWrapper.getNewHttpClient(timeout);
            }
            return defaultInstance;
        }
    }

    public static boolean isNetworkAvaiable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * HttpParams and BaseRequest both reach send as a map. Which HTTP method is used comes from
     * HttpConfig, not from this call.
     */
    public void httpRequest(Context context, String url, HttpHeaders headers, HttpParams params, Class<?> outputType, CallBackBlock callBack) {
        send(url, headers, params, outputType, callBack);
    }

    public void httpRequest(Context context, String url, HttpHeaders headers, BaseRequest params, Class<?> outputType, CallBackBlock callBack) {
        send(url, headers, params, outputType, callBack);
    }

    /**
     * Posts the parameters and the file as multipart/form-data; the file goes under fileKey.
     */
    public void upload(String url, HttpParams params, String fileKey, File file, Class<?> outputType, CallBackBlock callBack) {
        // Each parameter is added as a UTF-8 text part and the file part is added last. The
        // request is a POST whatever HttpConfig says, and no headers are added.
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addTextBody(param.getKey(), param.getValue(), ContentType.create("text/plain", "UTF-8"));
        }
        builder.addBinaryBody(fileKey, file);
        HttpPost post = new HttpPost(url);
        post.setEntity(builder.build());
        execute(post, outputType, callBack);
    }

    private void send(String url, HttpHeaders headers, Map<String, ?> params, Class<?> outputType, CallBackBlock callBack) {
        // The method is read from HttpConfig on every call, so a change there affects the next
        // request, not ones already sent.
        HttpType type = HttpConfig.getRequestType();
        HttpUriRequest request;
        if (type == HttpType.GET || type == HttpType.DELETE) {
            // For GET and DELETE the parameters go in the query string, joined with & when the URL
            // already has a ?. For example, a/b?x=1 with {p=2} gives a/b?x=1&p=2. Null or empty
            // params leave the URL unchanged.
            String query = params == null || params.isEmpty() ? "" : (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs(params), "UTF-8");
            request = type == HttpType.GET ? new HttpGet(url + query) : new HttpDelete(url + query);
        } else {
            // Any type other than GET, DELETE or PUT is sent as POST.
            HttpEntityEnclosingRequestBase withBody = type == HttpType.PUT ? new HttpPut(url) : new HttpPost(url);
            String contentType = HttpConfig.getContentType();
            // A content type containing json sends the params as Gson JSON, where null params
            // become the text null. Any other content type form-encodes them through pairs.
            String body = contentType.contains("json") ? gson.toJson(params) : URLEncodedUtils.format(pairs(params), "UTF-8");
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType(contentType);
            withBody.setEntity(entity);
            request = withBody;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
            }
        }
        execute(request, outputType, callBack);
    }

    /**
     * Each entry becomes a name/value pair through String.valueOf, with null values as empty
     * strings; a null map gives an empty list.
     */
    private static List<NameValuePair> pairs(Map<String, ?> params) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (params != null) {
            for (Map.Entry<String, ?> param : params.entrySet()) {
                pairs.add(new BasicNameValuePair(param.getKey(), param.getValue() == null ? "" : String.valueOf(param.getValue())));
            }
        }
        return pairs;
    }

    private void execute(final HttpUriRequest request, final Class<?> outputType, final CallBackBlock callBack) {
        // The handler is bound to the main looper, so callbacks run on the UI thread whatever
        // thread called execute.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each request gets its own new thread, with no pool and no way to cancel it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                NSError error = null;
                try {
                    int status;
                    String body;
                    // The default client holds one connection, so requests take turns on it.
                    synchronized (httpClient) {
                        HttpResponse response = httpClient.execute(request);
                        status = response.getStatusLine().getStatusCode();
                        body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    }
                    // A status of 300 or above becomes an NSError holding that status and the raw
                    // body; for example, a 404 reply gives code 404.
                    if (status >= 300) {
                        error = new NSError(status, body);
                    } else {
                        // With no output type the raw body text is the result. Otherwise Gson
                        // parses it, and a parse failure falls into the catch below as code 0.
                        result = outputType == null ? body : gson.fromJson(body, outputType);
                    }
                } catch (Exception e) {
                    // Every exception, whether from the connection, a timeout or parsing, becomes
                    // code 0; String.valueOf turns a null message into the text null.
                    error = new NSError(0, String.valueOf(e.getMessage()));
                }
                // Copied into final locals so the main-thread runnable can read them.
                final Object success = result;
                final NSError failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is checked for null only here, so the request still runs
                        // and its result is simply dropped.
                        if (callBack == null) {
                            return;
                        }
                        if (failure != null) {
                            callBack.onError(failure);
                        } else {
                            callBack.onSuccess(success);
                        }
                    }
                });
            }
        }).start();
    }
}
