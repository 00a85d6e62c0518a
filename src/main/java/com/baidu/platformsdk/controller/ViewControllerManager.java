package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.res.ResourceUtil;

/**
 * Hosts one view controller at a time on the caller's Activity and hands the final result to the
 * caller's callback, once.
 */
public class ViewControllerManager {

    private final Activity activity;
    private ICallback<Object> callback;
    private ViewController current;

    public ViewControllerManager(Activity activity, ICallback<Object> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public void showController(ViewController controller, Bundle args) {
        endCurrent();
        current = controller;
        View view = controller.createView(activity);
        activity.setContentView(view);
        controller.onViewCreated(activity, view);
        controller.onVisibilityChanged(true, args);
    }

    /** Ends the current controller and reports the result; only the first result. */
    public void finish(int status, String message, Object data) {
        endCurrent();
        ICallback<Object> result = callback;
        callback = null;
        if (result != null) {
            result.onCallback(status, message, data);
        }
    }

    /** The host Activity's back key: cancels when the current controller allows it. */
    public void onBackPressed() {
        if (current != null && current.canDismiss()) {
            finish(-1002, activity.getString(ResourceUtil.getStringId(activity, "bdp_passport_login_cancel")), null);
        }
    }

    private void endCurrent() {
        if (current != null) {
            ViewController ended = current;
            current = null;
            ended.onVisibilityChanged(false, null);
            ended.onDestroy();
        }
    }
}
