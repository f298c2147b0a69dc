/*
 * Keeps at most one indeterminate progress dialog per activity in a weak-keyed map, so show and
 * close pair up by activity.
 */
package com.valsaza.core.helpers;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.WeakHashMap;

/**
 * One indeterminate progress dialog per activity.
 */
public class ProgressHelper {
    private static final WeakHashMap<Activity, ProgressDialog> dialogs = new WeakHashMap<Activity, ProgressDialog>();

    public static void show(Activity activity, int theme, String message) {
        // Closing first stops an earlier dialog of the same activity from being replaced in the
        // map while it is still on screen.
        close(activity);
        ProgressDialog dialog = new ProgressDialog(activity, theme);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        dialog.show();
        dialogs.put(activity, dialog);
    }

    public static void close(Activity activity) {
        ProgressDialog dialog = dialogs.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
