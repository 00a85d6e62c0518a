package com.baidu.platformsdk;

/**
 * Receives the result of an asynchronous call. Status 0 is success.
 */
public interface ICallback<T> {
    void onCallback(int status, String message, T data);
}
