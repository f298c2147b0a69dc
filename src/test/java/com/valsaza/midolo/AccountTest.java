/*
 * Drives the account screens under Robolectric against the ServerStub server that AppHarness
 * starts. The tests type into fields and click buttons, then check which activity is launched
 * next, what the user store holds and what the video list shows. AppHarness clears the singletons
 * before each test, but the server keeps its users and videos for the whole run, so each test
 * works under its own mobile number. Requests finish in the background, so launches and list
 * contents are awaited while the main looper runs.
 */
package com.valsaza.midolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valsaza.core.userdatas.UserDefaultData;
import com.valsaza.midolo.controllers.activities.LoginActivity;
import com.valsaza.midolo.controllers.activities.RegisterActivity;
import com.valsaza.midolo.globaldefine.GlobalApp;
import com.valsaza.midolo.globaldefine.GlobalDefine;
import com.valsaza.midolo.models.business.LoginBS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign up, sign in, my videos and sign out, driven through the screens against the stand-in. */
public class AccountTest extends AppHarness {

    /**
     * Waits until the activity has started something and returns that activity's class name,
     * failing after 30 seconds if nothing starts. getNextStartedActivity removes the intent it
     * returns, so a second call sees the following launch.
     */
    private static String startedClass(android.app.Activity activity) {
        Intent next = await(() -> shadowOf(activity).getNextStartedActivity());
        return next.getComponent().getClassName();
    }

    @Test
    public void signUpOpensMyVideosAndSavesTheUser() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        type(activity, R.id.input_fullName, "Bob");
        type(activity, R.id.input_email, "bob@example.com");
        type(activity, R.id.input_mobile, "0901000001");
        type(activity, R.id.input_password, "secret");
        type(activity, R.id.input_rePassword, "secret");
        // Registration runs in the background, so the next launch is awaited rather than read at
        // once.
        activity.findViewById(R.id.btn_register).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(activity));
        // The stored user name is the mobile number, not the full name.
        assertEquals("0901000001", UserDefaultData.getInstance(activity).getString(GlobalDefine.USER_NAME));
        // After the launch the form itself must be finishing.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signUpWithAWrongFieldSendsNothing() {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        type(activity, R.id.input_email, "ann@example.com");
        type(activity, R.id.input_mobile, "0901000002");
        type(activity, R.id.input_password, "secret");
        type(activity, R.id.input_rePassword, "secret");
        // The full name was left empty, so this click must put an error on that field.
        activity.findViewById(R.id.btn_register).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.input_fullName)).getError());
        type(activity, R.id.input_fullName, "Ann");
        // This email value has no at sign or domain.
        type(activity, R.id.input_email, "ann");
        activity.findViewById(R.id.btn_register).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.input_email)).getError());
        type(activity, R.id.input_email, "ann@example.com");
        // The repeat password differs only in letter case, which must still count as a mismatch.
        type(activity, R.id.input_rePassword, "secreT");
        activity.findViewById(R.id.btn_register).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.input_rePassword)).getError());
        // Idles the looper so that any request a click had queued would have led to a launch by
        // now, and the next line checks that none did.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A direct sign-up with this number still returns 200 after the rejected clicks.
        assertEquals(200, signUp("0901000002", "secret").getStatus());
        activity.findViewById(R.id.link_signIn).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
    }

    @Test
    public void signInShowsTheServersMessageThenOpensMyVideos() {
        // The user is created through LoginBS first, so only the login screen is exercised below.
        signUp("0901000003", "right1");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.link_signUp).performClick();
        assertEquals(RegisterActivity.class.getName(), startedClass(activity));
        type(activity, R.id.input_mobile, "0901000003");
        // The error is checked at once, without await, so a password this short is refused on the
        // field before any request.
        type(activity, R.id.input_password, "abc");
        activity.findViewById(R.id.btn_login).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.input_password)).getError());
        type(activity, R.id.input_password, "wrong1");
        activity.findViewById(R.id.btn_login).performClick();
        // The toast text is the server's message for a wrong password, so it can only appear after
        // the request returns, hence the await.
        assertEquals("Wrong user name or password", await(ShadowToast::getTextOfLatestToast));
        type(activity, R.id.input_password, "right1");
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), startedClass(activity));
        // A second login screen opened while a user is saved must go straight on to MainActivity.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), startedClass(again));
    }

    @Test
    public void myVideosShowsTwoPagesAndSignOutForgetsTheUser() {
        // Saves the sign-up reply as the current user so that MainActivity opens for this number.
        LoginBS.getInstance(GlobalApp.getInstance()).savePreferenceUserData(signUp("0901000004", "pass1"));
        // Twelve videos give a first page of ten and a second page of two, which the two awaits
        // below check.
        for (int i = 1; i <= 12; i++) {
            server.addVideo("0901000004", "Title " + i, "About " + i, new byte[]{1});
        }
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_videos);
        // The list fills asynchronously, and the first load must hold ten items.
        await(() -> list.getAdapter().getItemCount() == 10);
        View card = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Title 1", ((TextView) card.findViewById(R.id.video_title)).getText().toString());
        assertEquals("About 1", ((TextView) card.findViewById(R.id.video_description)).getText().toString());
        // A freshly added video must show Waiting and 0 likes.
        assertEquals("Status: Waiting", ((TextView) card.findViewById(R.id.video_status)).getText().toString());
        assertEquals("0 likes", ((TextView) card.findViewById(R.id.video_totalLike)).getText().toString());
        // Scrolling to the last item of the first page must load the other two videos.
        list.scrollToPosition(9);
        await(() -> list.getAdapter().getItemCount() == 12);

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertEquals(LoginActivity.class.getName(), startedClass(activity));
        // Sign-out must remove the token from the user store.
        assertFalse(UserDefaultData.getInstance(activity).isExists(GlobalDefine.TOKEN));
    }
}
