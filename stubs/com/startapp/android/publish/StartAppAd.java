/*
 * Stand-in for the StartApp ad SDK's ad: there is no ad network here, so it shows nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    /** No ad network here: nothing is shown. */
    public boolean showAd() {
        return false;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onBackPressed() {
    }
}
