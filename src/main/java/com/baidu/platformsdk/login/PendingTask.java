package com.baidu.platformsdk.login;

/**
 * Work that is under way and can be called off.
 */
public interface PendingTask {
    void cancel();
}
