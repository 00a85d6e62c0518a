/*
 * Shows a non-cancelable alert whose only way out is its OK button, which closes the alert and
 * then runs the callback.
 */
package com.baidu.platformsdk.login.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A message with one button, such as the server's maintenance notice.
 */
public class NoticeDialog {

    public static void show(Activity activity, String message, final NoticeCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback is called here without a null check, so it has to be
                        // non-null.
                        callback.onCallback();
                    }
                })
                .show();
    }
}
