package com.valsaza.core.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class IntentHelper {
    /**
     * Opens cls with the bundle as extras; with finish true the calling activity is closed.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle, boolean finish) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        if (finish) {
            activity.finish();
        }
    }
}
