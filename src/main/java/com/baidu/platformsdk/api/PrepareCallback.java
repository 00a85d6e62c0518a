/*
 * Splits a prepare result by status, hands both hooks the context given at construction, and does
 * not pass on the data.
 */
package com.baidu.platformsdk.api;

import android.content.Context;

import com.baidu.platformsdk.ICallback;

/**
 * Result of LoginApi.prepare: status 0 goes to onSuccess, any other to onFailure.
 */
public abstract class PrepareCallback implements ICallback<Object> {

    private final Context context;

    public PrepareCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onCallback(int status, String message, Object data) {
        if (status == 0) {
            onSuccess(context);
        } else {
            // Example: an unreachable server arrives as status -3 with the network message and
            // ends up here.
            onFailure(context, status, message);
        }
    }

    protected abstract void onSuccess(Context context);

    protected abstract void onFailure(Context context, int errorCode, String message);
}
