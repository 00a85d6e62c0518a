/*
 * Passes a tag and message straight to android.util.Log at debug, warn or error level.
 */
package com.baidu.platformsdk.utils;

import android.util.Log;

public class LogUtil {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
