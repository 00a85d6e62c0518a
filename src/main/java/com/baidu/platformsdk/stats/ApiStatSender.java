/*
 * Writes an ApiStat's text to the info log under StatReporter's tag.
 */
package com.baidu.platformsdk.stats;

import android.content.Context;
import android.util.Log;

public class ApiStatSender {

    public static void send(Context context, ApiStat stat) {
        Log.i(StatReporter.TAG, stat.toString());
    }
}
