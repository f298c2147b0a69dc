/*
 * Tests the recording list, playback, upload and settings screens, and BaseActivity's shared
 * dialog, broadcast and date behaviour. Where a player must decode, the tests use real two-second
 * clips from AppHarness.record. Rows go straight into VideoDao, and pause followed by resume makes
 * the list reload. Upload tests reach SendVideoActivity through ViewVideoActivity's send button,
 * with the recording placed in GlobalApp's statics. They then check the result dialog, the stored
 * row and what ServerStub received.
 */
package com.valsaza.midolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.valsaza.midolo.controllers.activities.BaseActivity;
import com.valsaza.midolo.controllers.activities.ListRecordActivity;
import com.valsaza.midolo.controllers.activities.SendVideoActivity;
import com.valsaza.midolo.controllers.activities.SettingsActivity;
import com.valsaza.midolo.controllers.activities.ViewVideoActivity;
import com.valsaza.midolo.controllers.fragments.SettingsFragment;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.models.business.LoginBS;
import com.valsaza.midolo.models.daos.VideoDao;
import com.valsaza.midolo.models.dtos.VideoDto;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Date;
import java.util.Map;

/** Recorded videos, watching, sending, settings and BaseActivity's dialogs and broadcast. */
public class VideoTest extends AppHarness {

    /**
     * Size is in bytes and duration in milliseconds. The file need not exist for the list tests.
     */
    private static VideoDto saveRow(File file, long createdAt, long size, long duration) {
        VideoDto row = new VideoDto();
        row.setLocalPath(file.getPath());
        row.setCreateAt(new Date(createdAt));
        row.setFileSize(size);
        row.setDuration(duration);
        VideoDao.getInstance().create(row);
        return row;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * The private player field is read by reflection, so renaming it in ViewVideoActivity breaks
     * these tests. STATE_READY means the media is loaded and its duration known.
     */
    private static SimpleExoPlayer awaitReady(ViewVideoActivity activity) throws Exception {
        java.lang.reflect.Field field = ViewVideoActivity.class.getDeclaredField("player");
        field.setAccessible(true);
        SimpleExoPlayer player = (SimpleExoPlayer) field.get(activity);
        await(() -> player.getPlaybackState() == Player.STATE_READY);
        return player;
    }

    @Test
    public void gridShowsNoDataThenTheRowsNewestFirst() {
        ActivityController<ListRecordActivity> controller = Robolectric.buildActivity(ListRecordActivity.class).setup();
        ListRecordActivity activity = controller.get();
        // With no rows, the empty-state text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        saveRow(new File("old.mp4"), 1000, 5242880, 59000);
        saveRow(new File("new.mp4"), 2000, 1500000, 125000);
        // s_refresh asks the list to reload on resume, and the pause and resume below must reload
        // the rows and clear the flag.
        GlobalApp.s_refresh = true;
        controller.pause().resume();
        assertFalse(GlobalApp.s_refresh);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_data).getVisibility());
        GridView grid = activity.findViewById(R.id.gridVideo);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        // The newest row (2000) comes first. 1500000 bytes / 1048576 gives 1.43MB to two places,
        // and 125000 ms is 2 min 5 s.
        assertEquals("Size: 1.43MB", text(first, R.id.video_info));
        assertEquals("Duration: 02:05", text(first, R.id.video_info2));
        assertEquals("Not sent", text(first, R.id.video_status));
        // 5242880 bytes is exactly 5 MB, shown with one decimal as 5.0MB.
        assertEquals("Size: 5.0MB", text(grid.getAdapter().getView(1, null, grid), R.id.video_info));
    }

    @Test
    public void tappingARecordedVideoPlaysIt() throws Exception {
        // A real file is needed so the player can read it, and the 2000 ms duration matches the
        // two-second clip.
        saveRow(record("tap.mp4"), 1000, 1, 2000);
        ListRecordActivity list = Robolectric.setupActivity(ListRecordActivity.class);
        GridView grid = list.findViewById(R.id.gridVideo);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewVideoActivity.class.getName(), next.getComponent().getClassName());
        ViewVideoActivity activity = Robolectric.buildActivity(ViewVideoActivity.class, next).setup().get();
        // The decoded duration must be within 100 ms of two seconds.
        assertEquals(2000, awaitReady(activity).getDuration(), 100);
        // Because ViewVideoActivity shows send only when currentRecorderFile is set, a visible
        // button shows that the tap also set the recording.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
    }

    @Test
    public void aServerVideoPlaysFromTheServer() throws Exception {
        byte[] bytes = java.nio.file.Files.readAllBytes(record("server.mp4").toPath());
        // The clip's bytes are stored on ServerStub under a user, and the new record comes back
        // with its _id.
        Map<String, Object> video = server.addVideo("nobody", "T", "D", bytes);
        // Only the id goes in the url extra. With currentRecorderFile null, ViewVideoActivity
        // builds the download address and hides send.
        Intent intent = new Intent(GlobalApp.getInstance(), ViewVideoActivity.class).putExtra("url", (String) video.get("_id"));
        ViewVideoActivity activity = Robolectric.buildActivity(ViewVideoActivity.class, intent).setup().get();
        assertEquals(2000, awaitReady(activity).getDuration(), 100);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_send).getVisibility());
    }

    private SendVideoActivity openSend(String name) throws Exception {
        // Both statics must be set before ViewVideoActivity starts, because it picks its source in
        // onCreate.
        GlobalApp.currentRecorderFile = record(name);
        GlobalApp.currentRecorder = saveRow(GlobalApp.currentRecorderFile, 1000, GlobalApp.currentRecorderFile.length(), 2000);
        ViewVideoActivity viewer = Robolectric.setupActivity(ViewVideoActivity.class);
        viewer.findViewById(R.id.btn_send).performClick();
        Intent next = shadowOf(viewer).getNextStartedActivity();
        assertEquals(SendVideoActivity.class.getName(), next.getComponent().getClassName());
        SendVideoActivity activity = Robolectric.buildActivity(SendVideoActivity.class, next).setup().get();
        // The preview image must be loaded from the recorded file.
        assertNotNull(((ImageView) activity.findViewById(R.id.iv_preview)).getDrawable());
        type(activity, R.id.input_title, "My title");
        type(activity, R.id.input_description, "My description");
        return activity;
    }

    /**
     * Waits for the latest dialog that has a tv_title view, skipping dialogs without one, then
     * checks its title.
     */
    private static Dialog awaitDialog(String title) {
        Dialog dialog = await(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.findViewById(R.id.tv_title) != null ? latest : null;
        });
        assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.tv_title));
        return dialog;
    }

    @Test
    public void sendingCompressesUploadsAndMarksTheRowSent() throws Exception {
        // Saves a signed-up user so the upload goes under that account.
        LoginBS.getInstance(GlobalApp.getInstance()).savePreferenceUserData(signUp("0902000001", "pass1"));
        // The list is opened first, so a later pause and resume can show the changed status.
        ActivityController<ListRecordActivity> list = Robolectric.buildActivity(ListRecordActivity.class).setup();
        SendVideoActivity activity = openSend("send.mp4");
        VideoDto row = GlobalApp.currentRecorder;
        activity.findViewById(R.id.btn_send).performClick();
        Dialog dialog = awaitDialog("Sent");
        assertEquals("The video was sent.", text(dialog.getWindow().getDecorView(), R.id.tv_confirm_content));
        dialog.findViewById(R.id.tvConfirmExitOk).performClick();
        assertFalse(dialog.isShowing());
        // The row is reloaded from the DAO so the checks see what the send stored, not the
        // in-memory object.
        VideoDto stored = VideoDao.getInstance().getById(row.getClientId());
        // Status 1 is what the list shows as Sent.
        assertEquals(1, stored.getStatus());
        assertTrue(stored.getCompressedFileSize() > 0);
        assertEquals(stored.getCompressedFileSize(), new File(stored.getCompressedPath()).length());
        // ServerStub must have received the typed title under this user's number.
        assertEquals("My title", server.videosOf("0902000001").get(0).get("title"));
        list.pause().resume();
        GridView grid = list.get().findViewById(R.id.gridVideo);
        assertEquals("Sent", text(grid.getAdapter().getView(0, null, grid), R.id.video_status));
    }

    @Test
    public void aSendWithTheServerStoppedIsToldByTheDialog() throws Exception {
        LoginBS.getInstance(GlobalApp.getInstance()).savePreferenceUserData(signUp("0902000002", "pass1"));
        SendVideoActivity activity = openSend("fail.mp4");
        // The port is kept so the server comes back on the address the app was given when the run
        // started.
        int port = java.net.URI.create(server.url()).getPort();
        server.stop();
        try {
            activity.findViewById(R.id.btn_send).performClick();
            Dialog dialog = awaitDialog("Not sent");
            assertEquals(activity.getString(R.string.toast_lost_network), text(dialog.getWindow().getDecorView(), R.id.tv_confirm_content));
            // A failed send leaves the row at status 0.
            assertEquals(0, VideoDao.getInstance().getById(GlobalApp.currentRecorder.getClientId()).getStatus());
        } finally {
            // The server is restarted in finally so later tests still reach it.
            server.start(port);
        }
    }

    @Test
    public void theMenuOpensRecordsAndSettingsWhereTheRecordSizeIsKept() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_records);
        assertEquals(ListRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ListPreference size = (ListPreference) fragment.findPreference(SettingsFragment.record_size_preference);
        // The record size preference starts at 720p.
        assertEquals("720p", size.getValue());
        size.setValue("1080p");
        // setValue writes through to the default shared preferences at once.
        assertEquals("1080p", PreferenceManager.getDefaultSharedPreferences(settings).getString(SettingsFragment.record_size_preference, null));
        // A fresh activity must read the stored choice back.
        settings = Robolectric.setupActivity(SettingsActivity.class);
        fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("1080p", ((ListPreference) fragment.findPreference(SettingsFragment.record_size_preference)).getValue());
    }

    /**
     * Minimal BaseActivity that counts broadcasts, so the test can see when BaseActivity delivers
     * them.
     */
    public static class Probe extends BaseActivity {
        Intent received;
        int count;

        @Override
        protected void onBroadcastReceived(Context context, Intent intent) {
            received = intent;
            count++;
        }
    }

    @Test
    public void baseActivityDialogBroadcastAndDate() {
        ActivityController<Probe> controller = Robolectric.buildActivity(Probe.class).setup();
        Probe activity = controller.get();
        activity.showDialogNotify("Title", "Message");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvConfirmExitOk).performClick();
        assertFalse(dialog.isShowing());
        // The activity ends paused, and a broadcast sent now must not be delivered.
        controller.pause().resume().pause();
        GlobalApp.sendActivityBroadcast(activity, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.count);
        // After resume the next broadcast arrives exactly once, carrying the action
        // ACTIVITY_BROADCAST even though the sent intent had none.
        controller.resume();
        GlobalApp.sendActivityBroadcast(activity, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.count);
        assertEquals("ACTIVITY_BROADCAST", activity.received.getAction());
        // getCurrentTime must be two digits, two digits and a four-digit year, separated by
        // slashes.
        assertTrue(activity.getCurrentTime().matches("\\d\\d/\\d\\d/\\d{4}"));
    }
}
