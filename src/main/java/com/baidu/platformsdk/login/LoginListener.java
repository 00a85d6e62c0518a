package com.baidu.platformsdk.login;

/**
 * Receives the result of a sign-in page.
 */
public interface LoginListener {
    void onLoginCallback(int status, String message, Object data);
}
