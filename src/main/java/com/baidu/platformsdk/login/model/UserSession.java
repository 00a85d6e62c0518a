/*
 * A LoginInfo that can be rebuilt from the preferences that SessionManager.saveSession writes,
 * under the same keys.
 */
package com.baidu.platformsdk.login.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.platformsdk.data.SessionManager;
import com.baidu.platformsdk.login.LoginInfo;

/**
 * The login session saved on this device by SessionManager.
 */
public class UserSession extends LoginInfo {

    public UserSession(Account account, String userName, String displayName, String credential, boolean guest) {
        super(account, userName, displayName, credential, guest);
    }

    /**
     * The saved session, or null when none is saved.
     */
    public static UserSession load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(SessionManager.PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        // A missing uid means nothing was saved. The other keys fall back to type 0, null names
        // and token, and not guest.
        if (uid == null) {
            return null;
        }
        // Example: after WeakLineLogin saved a new local guest, this returns type 0, that uid as
        // both names, a null token and guest true.
        return new UserSession(new Account(prefs.getInt("type", 0), uid), prefs.getString("name", null),
                prefs.getString("display", null), prefs.getString("token", null), prefs.getBoolean("guest", false));
    }
}
