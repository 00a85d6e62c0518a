package com.baidu.platformsdk.stats;

import android.content.Context;
import android.util.Log;

/**
 * Reports screen events. There is no stats server: each event goes to the Android log under TAG.
 */
public class StatReporter {

    /** The one log tag of every event, screen and API alike. */
    public static final String TAG = "bdp_stat";

    private static final StatReporter INSTANCE = new StatReporter();

    public static StatReporter getInstance(Context context) {
        return INSTANCE;
    }

    public void report(StatEvent event) {
        Log.i(TAG, "action " + event.getAction());
    }
}
