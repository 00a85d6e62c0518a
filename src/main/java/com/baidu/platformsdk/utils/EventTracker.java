/*
 * Logs events at info level under StatReporter's tag, so they share one log stream with screen and
 * API stats. The context passed to getInstance is not kept.
 */
package com.baidu.platformsdk.utils;

import android.content.Context;
import android.util.Log;

import com.baidu.platformsdk.stats.StatReporter;

/**
 * Tracks named events, with an optional value, to the Android log.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void track(String event) {
        Log.i(StatReporter.TAG, event);
    }

    /**
     * Event and value are joined by one space, so ("x", "1") logs "x 1".
     */
    public void trackWithValue(String event, String value) {
        Log.i(StatReporter.TAG, event + " " + value);
    }
}
