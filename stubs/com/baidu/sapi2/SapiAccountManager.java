// Stand-in for the passport sign-in library (see README): accounts live in memory on this
// machine, and the one-key login uses the device's line-1 number. Written from its callers.
package com.baidu.sapi2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.baidu.sapi2.callback.OneKeyLoginCallback;
import com.baidu.sapi2.result.OneKeyLoginResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();
    private Context context;
    private SapiAccount session;
    private String lastSign;
    private String signPhone;

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public SapiAccount getSession() {
        return session;
    }

    /** The first sign-in of a name registers it; later ones must give its password. Null: refused. */
    public synchronized SapiAccount login(String account, String password) {
        String known = passwords.get(account);
        if (known != null && !known.equals(password)) {
            return null;
        }
        passwords.put(account, password);
        return signIn(account);
    }

    /** Available with a new sign when the device has a line-1 number. */
    public synchronized void getOneKeyLoginIsAvailable(OneKeyLoginCallback callback) {
        String phone = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            callback.unAvailable(new OneKeyLoginResult(-201, "no phone number"));
            return;
        }
        OneKeyLoginResult result = new OneKeyLoginResult(0, "ok");
        result.enable = true;
        result.sign = lastSign = UUID.randomUUID().toString();
        result.encryptPhoneNum = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        signPhone = phone;
        callback.available(result);
    }

    /** The account of the phone whose sign was handed out last; null for any other sign. */
    public synchronized SapiAccount oneKeyLogin(String sign) {
        return sign != null && sign.equals(lastSign) ? signIn(signPhone) : null;
    }

    private SapiAccount signIn(String account) {
        String uid = uids.get(account);
        if (uid == null) {
            uid = String.valueOf(100000 + uids.size());
            uids.put(account, uid);
        }
        session = new SapiAccount(UUID.randomUUID().toString(), account, uid);
        return session;
    }
}
