/*
 * Runs the passport sign-in page. show parks the listener in a static field and starts the
 * activity with the login type as an intent extra, and onCreate moves that listener into the
 * instance. The type picks a prefix, "wx_" for WeChat, "qq_" for QQ and none otherwise, which is
 * put before the typed account when the button calls SapiAccountManager.login. A non-null account
 * finishes the page and reports status 0. A null one keeps the page open with a toast.
 */
package com.baidu.platformsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.baidu.platformsdk.login.LoginListener;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * The passport sign-in page: an account, a password and a login button. A WeChat or QQ sign-in
 * signs that kind of account in on the same page.
 */
public class SapiWebActivityNew extends Activity {

    /**
     * These are the values of the type extra. Any other value, or a missing extra, is read as
     * TYPE_ACCOUNT and gets no prefix.
     */
    public static final int TYPE_ACCOUNT = 4;
    public static final int TYPE_WECHAT = 5;
    public static final int TYPE_QQ = 6;

    /** Handed from show to the page it starts. */
    private static LoginListener pendingListener;

    private LoginListener listener;

    public static void show(Activity activity, int type, LoginListener listener) {
        pendingListener = listener;
        activity.startActivity(new Intent(activity, SapiWebActivityNew.class).putExtra("type", type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copied at creation so that a later show call, which overwrites pendingListener, does not
        // change where this page reports.
        listener = pendingListener;
        setContentView(ResourceUtil.getLayoutId(this, "bdp_activity_sapi_web"));
        int type = getIntent().getIntExtra("type", TYPE_ACCOUNT);
        final String prefix = type == TYPE_WECHAT ? "wx_" : type == TYPE_QQ ? "qq_" : "";
        final EditText account = findViewById(ResourceUtil.getId(this, "edt_account"));
        final EditText password = findViewById(ResourceUtil.getId(this, "edt_password"));
        findViewById(ResourceUtil.getId(this, "btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SapiAccount signedIn = SapiAccountManager.getInstance().login(prefix + account.getText(), password.getText().toString());
                if (signedIn == null) {
                    ToastUtil.showById(SapiWebActivityNew.this, ResourceUtil.getStringId(SapiWebActivityNew.this, "bdp_sapi_login_refused"));
                    return;
                }
                finish();
                // Example: a WeChat sign-in typed as "abc" was sent as "wx_abc", and its
                // SapiAccount is passed as data with status 0 and an empty message.
                listener.onLoginCallback(0, "", signedIn);
            }
        });
    }

    /**
     * Leaving the page reports a failure with no message.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        listener.onLoginCallback(-1, null, null);
    }
}
