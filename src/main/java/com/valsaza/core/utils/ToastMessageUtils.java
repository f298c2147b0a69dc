package com.valsaza.core.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps the last toast shown so that it can be cancelled.
 */
public class ToastMessageUtils {
    private static Toast lastToast;

    public static void cancelAllToast() {
        if (lastToast != null) {
            lastToast.cancel();
            lastToast = null;
        }
    }

    public static void showToastShort(Context context, String message) {
        lastToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        lastToast.show();
    }
}
