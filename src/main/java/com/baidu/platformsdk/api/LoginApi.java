/*
 * Calls LoginServer synchronously on the calling thread with an action name and string arguments,
 * then posts the answer Bundle to the main looper. An IOException is turned into a
 * STATUS_NETWORK_ERROR answer carrying the localized network message. On delivery, status 0 with a
 * uid builds a type-0 account session. Any other answer passes null data with the server's status
 * and message.
 */
package com.baidu.platformsdk.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.data.SessionManager;
import com.baidu.platformsdk.login.model.Account;
import com.baidu.platformsdk.login.model.UserSession;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.sapi2.SapiAccountManager;

import java.io.IOException;

import loginserver.LoginServer;

/**
 * The login requests to the platform's account server. Each answer comes on the main looper, after
 * the call has returned, unless its handle was cancelled. A successful login saves its session and
 * passes it as data.
 */
public class LoginApi {

    /** Status of a request that could not reach the server. */
    public static final int STATUS_NETWORK_ERROR = -3;

    public static void prepare(Context context, PrepareCallback callback) {
        send(context, callback, "prepare");
        // send only posts the answer, so this init has run before the callback can see the prepare
        // result.
        SapiAccountManager.getInstance().init(context);
    }

    public static void guestLogin(Context context, ICallback<Object> callback) {
        send(context, callback, "guestLogin");
    }

    /** A guest has no credential: it may be null. */
    public static RequestHandle guestAutoLogin(Context context, String credential, Account account, ICallback<Object> callback) {
        // Only the uid is sent; the credential is not part of this request.
        return send(context, callback, "guestAutoLogin", account.getUid());
    }

    public static RequestHandle autoLogin(Context context, String credential, Account account, ICallback<Object> callback) {
        return send(context, callback, "autoLogin", account.getUid(), credential);
    }

    public static void passportLogin(Context context, String username, String bduss, String uid, ICallback<Object> callback) {
        send(context, callback, "passportLogin", username, bduss, uid);
    }

    /**
     * Each call gets a fresh handle. prepare, guestLogin and passportLogin drop it, so their
     * answers cannot be cancelled.
     */
    private static RequestHandle send(final Context context, final ICallback<Object> callback, String action, String... args) {
        final RequestHandle handle = new RequestHandle();
        Bundle answer;
        try {
            answer = LoginServer.getInstance().handle(action, args);
        } catch (IOException e) {
            answer = new Bundle();
            answer.putInt("status", STATUS_NETWORK_ERROR);
            answer.putString("message", context.getString(ResourceUtil.getStringId(context, "bdp_error_network")));
        }
        final Bundle result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (handle.isCancelled()) {
                    return;
                }
                // Bundle.getInt gives 0 for a missing key, so an answer without a status counts as
                // success.
                int status = result.getInt("status");
                UserSession session = null;
                // Example: status 0 with no uid key saves nothing and passes null as data; status
                // -3 likewise passes null.
                if (status == 0 && result.containsKey("uid")) {
                    session = new UserSession(new Account(0, result.getString("uid")), result.getString("name"),
                            result.getString("display"), result.getString("token"), result.getBoolean("guest"));
                    SessionManager.getInstance().saveSession(context, session);
                }
                callback.onCallback(status, result.getString("message"), session);
            }
        });
        return handle;
    }
}
