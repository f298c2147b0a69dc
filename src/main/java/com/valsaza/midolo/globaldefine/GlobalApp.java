/*
 * Application subclass holding process-wide state: its own instance for code that has no Context,
 * a network flag read at startup, the current recording, and the signed-in user's session fields.
 * It also builds ExoPlayer data source factories that share the user agent made in onCreate. It
 * sends local broadcasts under the single ACTIVITY_BROADCAST action.
 */
package com.valsaza.midolo.globaldefine;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.valsaza.core.networks.Network;
import com.valsaza.midolo.R;
import com.valsaza.midolo.models.dtos.VideoDto;

import java.io.File;

public class GlobalApp  extends Application {

    /**
     * This class sets the flag only in onCreate, from Network.isNetworkAvaiable.
     */
    public static boolean isNetworkAvailable   = false;

    private static GlobalApp     mInstance;

    public static File currentRecorderFile = null;
    public static VideoDto currentRecorder = null;
    // User session.
    public static String s_user_id = null;
    public static String s_user_name = null;
    public static String s_consumer_key = null;
    public static String s_full_name = null;
    public static String s_token = null;
    public static String s_secret_token = null;
    public static boolean s_refresh = false;

    @Override
    public void onCreate() {
        super.onCreate();
        userAgent = Util.getUserAgent(this, getString(R.string.app_name));
        // getInstance returns null until this line runs, so ApiDA, DbHelper and BaseBS depend on
        // the application having been created first.
        mInstance = this;
        isNetworkAvailable =  Network.isNetworkAvaiable(mInstance);
    }

    protected String userAgent;

    /** Returns a {@link DataSource.Factory}. */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // The default factory wraps the HTTP factory below, so network URIs are read with the same
        // bandwidth meter and user agent.
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    /** Returns a {@link HttpDataSource.Factory}. */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }
    public boolean useExtensionRenderers() {
        return "".equals("withExtensions");
    }

    public static synchronized GlobalApp getInstance() {
        return mInstance;
    }

    public static void sendActivityBroadcast(Context context, Intent intent) {
        // A null context or a null intent sends nothing.
        if (intent != null && context != null) {
            // Any action the caller set is replaced, so receivers of ACTIVITY_BROADCAST can tell
            // messages apart only by the intent's extras.
            intent.setAction(GlobalDefine.ACTIVITY_BROADCAST);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
