package com.baidu.platformsdk.data;

/**
 * The uid of the current login, in memory: "0" for none, null until the caller sets it before it
 * opens the login screens.
 */
public class LoginStateManager {

    private static final LoginStateManager INSTANCE = new LoginStateManager();

    private String loginUid;

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    public String getLoginUid() {
        return loginUid;
    }

    public void setLoginUid(String uid) {
        loginUid = uid;
    }
}
