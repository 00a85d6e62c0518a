package com.baidu.platformsdk.data;

import android.content.Context;

import com.baidu.platformsdk.login.model.UserSession;

/**
 * Keeps the login session in SharedPreferences, where UserSession.load reads it.
 */
public class SessionManager {

    public static final String PREFS = "bdp_session";

    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Saves the session and makes its uid the current login uid.
     */
    public void saveSession(Context context, UserSession session) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", session.getAccount().getUid())
                .putInt("type", session.getAccount().getType())
                .putString("name", session.getUserName())
                .putString("display", session.getDisplayName())
                .putString("token", session.getCredential())
                .putBoolean("guest", session.isGuest())
                .apply();
        LoginStateManager.getInstance().setLoginUid(session.getAccount().getUid());
    }
}
