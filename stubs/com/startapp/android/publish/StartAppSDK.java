/*
 * Stand-in for the StartApp ad SDK, which cannot be had here: it writes the ids it is given to
 * the log and serves no ads.
 */
package com.startapp.android.publish;

import android.content.Context;
import android.util.Log;

public class StartAppSDK {

    public static void init(Context context, String developerId, String appId, boolean returnAds) {
        Log.d("StartAppSDK", "init " + developerId + " " + appId);
    }
}
