/*
 * Base class for the Robolectric tests. Before each test it makes sure the ServerStub server is
 * running, and it resets the app's static state so objects built in one test do not carry over to
 * the next. Its helpers turn asynchronous app calls into plain return values by running the main
 * looper until a result appears. Other helpers create the users, video files and field input the
 * tests need.
 */
package com.valsaza.midolo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.valsaza.core.helpers.CallBackBlock;
import com.valsaza.core.utils.NSError;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.models.ModelRequestType;
import com.valsaza.midolo.models.bos.responses.LoginMessageResponses;
import com.valsaza.midolo.models.business.LoginBS;
import com.valsaza.midolo.stubs.ServerStub;

import org.bytedeco.ffmpeg.ffmpeg;
import org.bytedeco.javacpp.Loader;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * Runs every test against the server stand-in, started once on a free 127.0.0.1 port and named by
 * the midolo.domain setting before the app reads it, with the app's singletons cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    /**
     * Static, so one server serves the whole run. It is created in the first resetApp and is never
     * stopped or emptied between tests.
     */
    protected static ServerStub server;

    @Before
    public void resetApp() throws Exception {
        // Later tests skip this block and reuse the same server along with the users and videos it
        // already stores.
        if (server == null) {
            server = new ServerStub();
            System.setProperty("midolo.domain", server.start(0));
        }
        for (String singleton : new String[]{"com.valsaza.midolo.models.business.LoginBS",
                "com.valsaza.midolo.models.business.VideoBS", "com.valsaza.midolo.models.daos.VideoDao",
                "com.valsaza.core.syncoffline.SyncOffline", "com.valsaza.core.syncoffline.SyncLogDao",
                "com.valsaza.core.syncoffline.UpdateLogDao"}) {
            // Every class named above must have a static field called instance. Setting it to null
            // makes the next getInstance build a new object, and a missing class or field makes
            // resetApp throw.
            java.lang.reflect.Field field = Class.forName(singleton).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // ViewVideoActivity and the record list read these statics, so values left by an earlier
        // test would change what a later one plays or reloads.
        GlobalApp.currentRecorder = null;
        GlobalApp.currentRecorderFile = null;
        GlobalApp.s_refresh = false;
    }

    /** Runs the main looper until the value is there (not null, not false). */
    protected static <T> T await(Supplier<T> value) {
        // Gives up after 30 seconds. Each round advances the looper clock by 10 ms and sleeps 5 ms
        // of real time so background threads can post their results.
        long end = System.currentTimeMillis() + 30000;
        T result;
        // Boolean.FALSE counts as not ready, so a predicate such as count == 10 can be awaited
        // directly. Any other non-null value, including TRUE, is returned.
        while ((result = value.get()) == null || Boolean.FALSE.equals(result)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }

    /** What the call hands its callback: the result, or the NSError. */
    protected static Object call(Consumer<CallBackBlock> request) {
        // An AtomicReference is used because the callback may fire on a background thread while
        // await polls on the test thread.
        final AtomicReference<Object> reply = new AtomicReference<Object>();
        request.accept(new CallBackBlock() {
            @Override
            public void onSuccess(Object object) {
                reply.set(object);
            }

            @Override
            public void onError(NSError error) {
                reply.set(error);
            }
        });
        // If the callback never fires, or gets null as its result, the wait ends in the 30-second
        // timeout.
        return await(reply::get);
    }

    /** Signs a user up on the server through LoginBS, as RegisterActivity does. */
    protected static LoginMessageResponses signUp(String mobile, String password) {
        // The mobile number also forms the local part of the email, and the full name is always
        // the same.
        return (LoginMessageResponses) call(block -> LoginBS.getInstance(GlobalApp.getInstance())
                .excuteInBackground(ModelRequestType.RequestType.REGISTER_REQUEST, block, "Ann", mobile, password, mobile + "@example.com"));
    }

    /** A two-second test-pattern video made with the build's FFmpeg program. */
    protected static File record(String name) throws Exception {
        File video = new File(GlobalApp.getInstance().getFilesDir(), name);
        // Loader.load returns the path of the FFmpeg program bundled through JavaCPP. -y
        // overwrites an existing file, lavfi's testsrc generates 2 s of 320x240 frames at 15 fps
        // encoded as mpeg4, and the program's output is discarded.
        Process process = new ProcessBuilder(Loader.load(ffmpeg.class), "-y", "-f", "lavfi", "-i",
                "testsrc=duration=2:size=320x240:rate=15", "-c:v", "mpeg4", video.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // A non-zero exit fails the test here rather than later when the file is played.
        assertEquals(0, process.waitFor());
        return video;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
