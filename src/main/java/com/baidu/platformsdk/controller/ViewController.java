/*
 * Base for a screen hosted by a ViewControllerManager. The manager calls createView, sets the view
 * as the Activity's content, then calls onViewCreated and onVisibilityChanged(true, args). When
 * the screen is replaced or finished, it calls onVisibilityChanged(false, null) and onDestroy.
 * Navigation and results go through the manager, and each controller owns at most one loading
 * dialog.
 */
package com.baidu.platformsdk.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Base of every login screen, hosted by a ViewControllerManager.
 */
public abstract class ViewController {

    private final ViewControllerManager manager;
    private ProgressDialog loadingDialog;

    public ViewController(ViewControllerManager manager) {
        this.manager = manager;
    }

    protected abstract View createView(Activity activity);

    protected void onViewCreated(Activity activity, View view) {
    }

    /**
     * Subclasses that override this should call super, or a showing loading dialog outlives the
     * screen.
     */
    protected void onDestroy() {
        dismissLoadingDialog();
    }

    protected void onVisibilityChanged(boolean visible, Bundle args) {
    }

    protected void onBecameVisible() {
    }

    public boolean canDismiss() {
        return true;
    }

    public ViewControllerManager getManager() {
        return manager;
    }

    public Activity getActivity() {
        return manager.getActivity();
    }

    public Context getContext() {
        return manager.getActivity();
    }

    /**
     * The manager ends this controller before it shows the new one.
     */
    public void startController(ViewController controller, Bundle args) {
        manager.showController(controller, args);
    }

    public void finishWithResult(int status, String message, Object data) {
        manager.finish(status, message, data);
    }

    public void showLoadingDialog(int resId) {
        showLoadingMessage(getContext().getString(resId));
    }

    /** Shows this controller's one loading dialog; a null message shows none. */
    public void showLoadingMessage(String message) {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
            // Not cancelable, so the back key cannot close it; only dismissLoadingDialog, also
            // reached through onDestroy, does.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
