/*
 * Turns a numeric video review status into its localized label using the app's string resources.
 */
package com.valsaza.midolo.media;

import android.content.Context;

import com.valsaza.midolo.R;
import com.valsaza.midolo.globaldefine.GlobalDefine;

public class AppUtils {
    public static String getVideoStatus(Context ctx, long status) {

        String video_status = "";
        // The long is cast to int so it can be switched on. A value other than 0, 1 or 2 matches
        // no case and returns the initial empty string. Example: status 1 gives the waiting label.
        switch((int) status) {
            case (int) GlobalDefine.STATUS_REJECT:
                video_status = ctx.getString(R.string.video_status_reject);
                break;
            case (int)GlobalDefine.STATUS_WAITING:
                video_status = ctx.getString(R.string.video_status_waiting);
                break;
            case (int)GlobalDefine.STATUS_APPROVED:
                video_status = ctx.getString(R.string.video_status_approved);
                break;
        }
        return video_status;
    }

}
