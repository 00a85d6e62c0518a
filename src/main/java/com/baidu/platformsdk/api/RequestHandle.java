package com.baidu.platformsdk.api;

import com.baidu.platformsdk.login.PendingTask;

/**
 * Handle of a sent request. Once cancelled, its answer is dropped.
 */
public class RequestHandle implements PendingTask {

    private boolean cancelled;

    @Override
    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }
}
