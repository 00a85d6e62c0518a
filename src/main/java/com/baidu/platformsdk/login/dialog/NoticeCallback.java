package com.baidu.platformsdk.login.dialog;

/**
 * Called when the notice's button is pressed.
 */
public interface NoticeCallback {
    void onCallback();
}
