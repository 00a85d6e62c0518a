package com.baidu.platformsdk.login;

import android.content.Context;

import com.baidu.platformsdk.data.SessionManager;
import com.baidu.platformsdk.login.model.Account;
import com.baidu.platformsdk.login.model.UserSession;

import java.util.UUID;

/**
 * Logs in without a server: the session already on this device, or a new local guest session.
 */
public class WeakLineLogin {

    public static void login(Context context) {
        UserSession session = UserSession.load(context);
        if (session == null) {
            String uid = "local_" + UUID.randomUUID().toString().substring(0, 8);
            session = new UserSession(new Account(0, uid), uid, uid, null, true);
        }
        SessionManager.getInstance().saveSession(context, session);
    }
}
