/*
 * Button B runs a one-key sign-in with the given sign and passes the signed-in passport account to
 * LoginApi.passportLogin. A status 0 answer closes the dialog and finishes the controller with
 * status 0, the passport-login message and null data. What button A does is set by the caller.
 */
package com.baidu.platformsdk.widget;

import android.app.Activity;
import android.view.View;

import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.api.LoginApi;
import com.baidu.platformsdk.login.AutoLoginViewController;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.utils.StringResources;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

/**
 * Shows the device's masked phone number with a one-key login button and an other-account button
 * (A). One-key login signs that phone's account in and finishes the controller.
 */
public class OneKeyLoginDialog extends ConfirmDialog {

    public OneKeyLoginDialog(Activity activity, final String sign, final AutoLoginViewController controller) {
        super(activity);
        setButtonB(StringResources.getString(activity, "bdp_onekey_login"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null account means nothing was signed in. The dialog shows the failure toast
                // and stays open, so the user can still choose A.
                SapiAccount account = SapiAccountManager.getInstance().oneKeyLogin(sign);
                if (account == null) {
                    ToastUtil.showById(activity, ResourceUtil.getStringId(activity, "bdp_onekey_login_fail"));
                    return;
                }
                LoginApi.passportLogin(activity, account.username, account.bduss, account.uid, new ICallback<Object>() {
                    @Override
                    public void onCallback(int status, String message, Object data) {
                        if (status == 0) {
                            dismiss();
                            controller.finishWithResult(0, StringResources.getString(activity, "bdp_passport_login"), null);
                        } else {
                            // A failed answer keeps the dialog open and shows the server's
                            // message, or the localized network message when the server was
                            // unreachable.
                            ToastUtil.show(activity, message);
                        }
                    }
                });
            }
        });
    }

    public void setButtonA(View.OnClickListener listener) {
        setButtonA(StringResources.getString(getContext(), "bdp_onekey_other_account"), listener);
    }

    public void setText(String phoneNumber) {
        setContent(phoneNumber);
    }
}
