/*
 * Compresses a recorded video with an FFmpeg executable and uploads it through VideoBS, reporting
 * the outcome in a dialog. initFFmpeg has to run before getFrame or sendVideo, since runFFmpeg
 * builds its command from the stored path. sendVideo checks connectivity, shows progress and runs
 * FFmpeg on a worker thread. It then returns to the UI thread, records the compressed file on the
 * VideoDto through VideoDao and starts the upload. A successful upload marks the row's status 1
 * and sets GlobalApp.s_refresh. Every outcome ends in notifySent, which closes the progress
 * dialog.
 */
package com.valsaza.midolo.controllers.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.helpers.ProgressHelper;
import com.valsaza.core.liblogs.LogUtils;
import com.valsaza.core.networks.Network;
import com.valsaza.core.utils.NSError;
import com.valsaza.midolo.R;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.models.ModelRequestType;
import com.valsaza.midolo.models.bos.responses.VideoMessageResponses;
import com.valsaza.midolo.models.business.VideoBS;
import com.valsaza.midolo.models.daos.VideoDao;
import com.valsaza.midolo.models.dtos.VideoDto;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sends the recorded video GlobalApp.currentRecorderFile (row GlobalApp.currentRecorder): FFmpeg
 * compresses it, then it is uploaded with title and description.
 */
public class PushVideoActivity extends BaseActivity {
    protected String TAG = "PushVideoActivity";
    /**
     * Sent with the upload as the video's title; description is sent alongside it. Both start
     * empty.
     */
    protected String title = "";
    protected String description = "";
    private String ffmpegPath;

    /**
     * Loads the FFmpeg program and keeps its path.
     */
    protected void initFFmpeg() {
        try {
            // Loader.load returns the path of the bundled executable. On failure the error is
            // logged and ffmpegPath stays null.
            ffmpegPath = Loader.load(ffmpeg.class);
        } catch (Throwable e) {
            LogUtils.e(TAG, "Can't load FFmpeg", e);
        }
    }

    /**
     * The first frame of the recorded video, or null when FFmpeg can't read it.
     */
    protected Bitmap getFrame() {
        // The frame goes to a fixed cache file, which -y overwrites on each call, and is decoded
        // from there.
        File frame = new File(getCacheDir(), "frame.jpg");
        if (GlobalApp.currentRecorderFile == null
                || !runFFmpeg("-i", GlobalApp.currentRecorderFile.getPath(), "-frames:v", "1", frame.getPath())) {
            return null;
        }
        return BitmapFactory.decodeFile(frame.getPath());
    }

    protected void sendVideo() {
        if (!Network.isNetworkAvaiable(this)) {
            notifySent(false, getString(R.string.toast_lost_network));
            return;
        }
        ProgressHelper.show(this, R.style.AppTheme_Dark_Dialog, getString(R.string.video_onSend));
        // The record and source path are read on the UI thread before the worker starts, so the
        // worker only uses these locals.
        final VideoDto video = GlobalApp.currentRecorder;
        final String source = GlobalApp.currentRecorderFile.getPath();
        // The compressed copy goes in the cache under the source name with a compressed_ prefix;
        // for example, clip.mp4 becomes compressed_clip.mp4.
        final File compressed = new File(getCacheDir(), "compressed_" + GlobalApp.currentRecorderFile.getName());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Encodes MPEG-4 video at quality scale 10 with AAC audio, blocking this worker
                // thread until FFmpeg exits.
                final boolean done = runFFmpeg("-i", source, "-c:v", "mpeg4", "-q:v", "10", "-c:a", "aac", compressed.getPath());
                // The outcome is handed back to the UI thread, where the dialog is shown or the
                // upload started.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            upload(video, compressed);
                        } else {
                            notifySent(false, getString(R.string.video_compress_failed));
                        }
                    }
                });
            }
        }).start();
    }

    private void upload(final VideoDto video, File compressed) {
        // The compressed path and size are stored on the row before uploading, so they are kept
        // even when the upload fails.
        video.setCompressedPath(compressed.getPath());
        video.setCompressedFileSize(compressed.length());
        VideoDao.getInstance().update(video);
        VideoBS.getInstance(this).excuteInBackground(ModelRequestType.RequestType.UPLOAD_REQUEST, new CallBackBlock() {
            @Override
            public void onSuccess(Object object) {
                VideoMessageResponses responses = (VideoMessageResponses) object;
                if (responses.getStatus() == 200) {
                    // Status 1 is set only after a 200 reply, and the row is saved again with it.
                    video.setStatus(1);
                    VideoDao.getInstance().update(video);
                    GlobalApp.s_refresh = true;
                    notifySent(true, getString(R.string.video_sent));
                } else {
                    notifySent(false, responses.getMessage());
                }
            }

            @Override
            public void onError(NSError error) {
                notifySent(false, getString(R.string.toast_lost_network));
            }
        }, compressed, title, description);
    }

    private void notifySent(boolean sent, String message) {
        // close does nothing when no dialog is showing, as on the offline path where none was
        // opened.
        ProgressHelper.close(this);
        showDialogNotify(getString(sent ? R.string.send_success : R.string.send_failure), message);
    }

    private boolean runFFmpeg(String... args) {
        // -y lets FFmpeg overwrite an existing output file without asking.
        List<String> command = new ArrayList<String>(Arrays.asList(ffmpegPath, "-y"));
        command.addAll(Arrays.asList(args));
        try {
            // Error output is merged into standard output and written to ffmpeg.log in the cache,
            // replacing the previous log, so output never backs up in a pipe while waitFor blocks.
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(new File(getCacheDir(), "ffmpeg.log")).start();
            // Only exit code 0 counts as success. A failure to start or an interruption is logged
            // and returns false.
            return process.waitFor() == 0;
        } catch (Exception e) {
            LogUtils.e(TAG, "FFmpeg failed", e);
            return false;
        }
    }
}
