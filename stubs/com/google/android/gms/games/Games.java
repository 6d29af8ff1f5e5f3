/*
 * Stand-in for Google Play Games, which cannot be had here: unlocking an achievement writes its id
 * to the log.
 */
package com.google.android.gms.games;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Games {

    public static final Object API = new Object();

    public static class Achievements {

        public static void unlock(GoogleApiClient client, String id) {
            Log.i("Games", "unlock " + id);
        }
    }
}
