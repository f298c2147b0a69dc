/*
 * Plays one video with ExoPlayer on the layout's surface view, taking a local recording when one
 * is set in GlobalApp and a server download otherwise. onCreate picks the source and decides
 * whether the send button is wired or hidden. It then builds the player with the app's
 * extension-renderer choice and data sources, and starts playback at once. The player lives in a
 * field from onCreate until onDestroy releases it. A tap on send opens SendVideoActivity, and any
 * other click goes to the base handler.
 */
package com.valsaza.midolo.controllers.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.valsaza.core.helpers.IntentHelper;
import com.valsaza.midolo.R;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.globaldefine.GlobalDefine;

/**
 * Plays the recorded file GlobalApp.currentRecorderFile, which can then be sent, or else the
 * server video whose id comes in the "url" extra.
 */
public class ViewVideoActivity extends BaseActivity {
    /**
     * VideoTest reads this field by reflection under this exact name, so renaming it breaks those
     * tests.
     */
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_video);
        View btnSend = findViewById(R.id.btn_send);
        Uri uri;
        // A non-null recording wins even when the intent also carries a url extra.
        if (GlobalApp.currentRecorderFile != null) {
            uri = Uri.fromFile(GlobalApp.currentRecorderFile);
            btnSend.setOnClickListener(this);
        } else {
            // The extra holds only the id, which is appended to the download base. A missing extra
            // appends the text null, because Java string concatenation turns null into "null".
            uri = Uri.parse(GlobalDefine.VIDEO_DOWNLOAD_URI + getIntent().getStringExtra("url"));
            btnSend.setVisibility(View.GONE);
        }
        GlobalApp app = (GlobalApp) getApplication();
        // One meter is shared by the player and by the data sources it reads through.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this)
                .setExtensionRendererMode(app.useExtensionRenderers()
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF);
        player = new SimpleExoPlayer.Builder(this, renderersFactory).setBandwidthMeter(bandwidthMeter).build();
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.surface_view));
        player.setMediaSource(new ProgressiveMediaSource.Factory(app.buildDataSourceFactory(bandwidthMeter))
                .createMediaSource(MediaItem.fromUri(uri)));
        // prepare must come after setMediaSource. With playWhenReady set, playback starts as soon
        // as enough is buffered, which VideoTest waits for as STATE_READY.
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_send) {
            IntentHelper.startActivity(this, SendVideoActivity.class, null, true);
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player's resources before the base teardown runs.
        player.release();
        super.onDestroy();
    }
}
