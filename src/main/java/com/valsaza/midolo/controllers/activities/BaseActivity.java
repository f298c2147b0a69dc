/*
 * Base activity that other screens extend. While resumed, it listens for local broadcasts on
 * GlobalDefine.ACTIVITY_BROADCAST and passes each one to onBroadcastReceived, which subclasses
 * override. The listener is removed on pause and on destroy, and ProgressHelper is closed for this
 * activity on destroy. One lazily built dialog is shared by all confirm and notify methods, and
 * the base onClick dismisses it when OK is tapped. It also has small helpers to format the current
 * date, hide the keyboard and check mobile and password input.
 */
package com.valsaza.midolo.controllers.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsaza.core.helpers.ProgressHelper;
import com.valsaza.midolo.OnEventControlListener;
import com.valsaza.midolo.R;
import com.valsaza.midolo.globaldefine.GlobalDefine;

import java.util.Calendar;

@SuppressLint("NewApi")
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, OnEventControlListener {

    /*****************************************************************
     * Fields
     *****************************************************************/

    protected Dialog dialogConfirm;

    /**
     * This and the other view fields are looked up only when the shared dialog is first built, so
     * they point into whichever layout was created first.
     */
    private TextView tvConfirmContent;

    private TextView tvConfirmTitle;

    private TextView tvConfirmExitOk;

    private TextView tvConfirmExitCancel;

    private ImageView ivAlert;

    /*****************************************************************
     * Methods
     *****************************************************************/

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register mMessageReceiver to receive messages.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(mMessageReceiver,
                        new IntentFilter(GlobalDefine.ACTIVITY_BROADCAST));
    }

    @Override
    protected void onPause() {
        // Unregistered while paused, so that each resume registers the receiver only once.
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    // Handling the received Intents
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcastReceived(context, intent);
        }
    };

    /**
     * Empty hook that subclasses override. It runs for each ACTIVITY_BROADCAST intent received
     * between onResume and onPause.
     */
    protected void onBroadcastReceived(Context context, Intent intent) {
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(mMessageReceiver);
        // Closes anything ProgressHelper holds for this activity before the activity is torn down.
        ProgressHelper.close(this);
        super.onDestroy();
    }

    /**
     * Icon, title and message are applied only when dialogConfirm is null. Any later call to any
     * show method reshows the existing dialog with its first content and layout.
     */
    public void showDialogConfirm(int icon, String title, String message) {

        if (dialogConfirm == null) {
            dialogConfirm = new Dialog(this);
            dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConfirm.setContentView(R.layout.dialog_confirm_exit);
            tvConfirmContent = (TextView) dialogConfirm
                    .findViewById(R.id.tv_confirm_content);
            tvConfirmTitle = (TextView) dialogConfirm
                    .findViewById(R.id.tv_title);
            ivAlert = (ImageView) dialogConfirm.findViewById(R.id.imv_alert);
            ivAlert.setImageResource(icon);
            tvConfirmContent.setText(message);
            tvConfirmTitle.setText(title);
            tvConfirmExitOk = (TextView) dialogConfirm
                    .findViewById(R.id.tvConfirmExitOk);
            tvConfirmExitCancel = (TextView) dialogConfirm
                    .findViewById(R.id.tvConfirmExitCancel);

            // Both buttons report to this activity's onClick. The base onClick acts only on OK, so
            // Cancel does something only where a subclass overrides onClick.
            tvConfirmExitOk.setOnClickListener(this);
            tvConfirmExitCancel.setOnClickListener(this);
            // A tap outside the dialog does not close it, so the user has to use its buttons.
            dialogConfirm.setCanceledOnTouchOutside(false);
            dialogConfirm.show();
        } else {
            dialogConfirm.show();
        }
    }

    public void showDialogConfirm(String title, String message) {

        if (dialogConfirm == null) {
            dialogConfirm = new Dialog(this);
            dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConfirm.setContentView(R.layout.dialog_confirm_exit);
            tvConfirmContent = (TextView) dialogConfirm
                    .findViewById(R.id.tv_confirm_content);
            tvConfirmTitle = (TextView) dialogConfirm
                    .findViewById(R.id.tv_title);

            tvConfirmContent.setText(message);
            tvConfirmTitle.setText(title);
            tvConfirmExitOk = (TextView) dialogConfirm
                    .findViewById(R.id.tvConfirmExitOk);
            tvConfirmExitCancel = (TextView) dialogConfirm
                    .findViewById(R.id.tvConfirmExitCancel);

            tvConfirmExitOk.setOnClickListener(this);
            tvConfirmExitCancel.setOnClickListener(this);
            dialogConfirm.setCanceledOnTouchOutside(false);
            dialogConfirm.show();
        } else {
            dialogConfirm.show();
        }
    }

    /**
     * Uses the dialog_notify layout, which has only an OK view. It shares dialogConfirm with the
     * confirm methods, so whichever method runs first fixes the layout.
     */
    public void showDialogNotify(String title, String message) {

        if (dialogConfirm == null) {
            dialogConfirm = new Dialog(this);
            dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConfirm.setContentView(R.layout.dialog_notify);
            tvConfirmContent = (TextView) dialogConfirm
                    .findViewById(R.id.tv_confirm_content);
            tvConfirmTitle = (TextView) dialogConfirm
                    .findViewById(R.id.tv_title);

            tvConfirmContent.setText(message);
            tvConfirmTitle.setText(title);
            tvConfirmExitOk = (TextView) dialogConfirm
                    .findViewById(R.id.tvConfirmExitOk);

            tvConfirmExitOk.setOnClickListener(this);
            dialogConfirm.setCanceledOnTouchOutside(false);
            dialogConfirm.show();
        } else {
            dialogConfirm.show();
        }
    }

    public void showDialogNotify(int icon, String title, String message) {

        if (dialogConfirm == null) {
            dialogConfirm = new Dialog(this);
            dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogConfirm.setContentView(R.layout.dialog_notify);
            tvConfirmContent = (TextView) dialogConfirm
                    .findViewById(R.id.tv_confirm_content);
            tvConfirmTitle = (TextView) dialogConfirm
                    .findViewById(R.id.tv_title);
            tvConfirmContent.setText(message);
            tvConfirmTitle.setText(title);

            ivAlert = (ImageView) dialogConfirm.findViewById(R.id.imv_alert);
            ivAlert.setImageResource(icon);
            tvConfirmExitOk = (TextView) dialogConfirm
                    .findViewById(R.id.tvConfirmExitOk);

            tvConfirmExitOk.setOnClickListener(this);
            dialogConfirm.setCanceledOnTouchOutside(false);
        }
        // Does not show the dialog once the activity is finishing, because its window may already
        // be going away.
        if (!isFinishing()) {
            dialogConfirm.show();
        }
    }

    /**
     * Builds a dd/MM/yyyy string from the device calendar. Calendar.MONTH is zero-based, hence the
     * +1. For example, day 5 with month index 2 gives "05/03/" followed by the year.
     */
    public String getCurrentTime() {
        Calendar mCalendar = Calendar.getInstance();
        return (convertToTime(String.valueOf(mCalendar.get(Calendar.DATE)))
                + "/"
                + convertToTime(String.valueOf(mCalendar.get(Calendar.MONTH) + 1))
                + "/" + mCalendar.get(Calendar.YEAR));
    }

    /**
     * Milliseconds since the epoch from the device clock.
     */
    public long getCurrentTimeLong() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Pads a single-character string with a leading zero: "7" becomes "07", while "12" and "" are
     * returned unchanged.
     */
    public String convertToTime(String s) {
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    protected void hideSoftKeyboard() {
        View view = this.getCurrentFocus();
        // With no focused view there is no window token to pass to the input method manager, so
        // nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Checks the mobile, then the password. Checking stops at the first failing field, which gets
     * the error and the focus.
     */
    protected boolean validateMobileAndPassword(EditText inputMobile, String mobile, EditText inputPassword, String password) {
        // The mobile must be non-empty and match Android's Patterns.PHONE.
        if (mobile.isEmpty() || !Patterns.PHONE.matcher(mobile).matches()) {
            inputMobile.setError(getString(R.string.validate_mobile));
            inputMobile.requestFocus();
            return false;
        }
        // Clears any error left on this field by an earlier failed attempt.
        inputMobile.setError(null);
        // Password length must be 4 to 10 characters inclusive: "abc" fails and "abcd" passes.
        if (password.isEmpty() || password.length() < 4 || password.length() > 10) {
            inputPassword.setError(getString(R.string.validate_password));
            inputPassword.requestFocus();
            return false;
        }
        inputPassword.setError(null);
        return true;
    }

    /**
     * Empty default for OnEventControlListener. Screens that register themselves with an adapter
     * override this to receive its events.
     */
    @Override
    public void onEvent(int event, View control, Object data) {
    }

    @Override
    public void onClick(View view) {
        // Only the OK id dismisses the dialog. Every other id, including Cancel, does nothing
        // here.
        switch (view.getId()) {
            case R.id.tvConfirmExitOk:
                dialogConfirm.dismiss();
                break;
        }

    }
}
