/*
 * Presents the login method picker: a primary account login, two third-party logins, and a guest
 * button that becomes a cancel button when the controller is built with uid "0". Each login button
 * first runs LoginApi.prepare behind a loading message. The primary button opens the web account
 * page with this controller as LoginListener, and onLoginCallback then finishes the login from the
 * saved session through LoginApi.passportLogin. Success ends the controller with finishWithResult;
 * failures show a notice, a forbidden dialog or a toast. The callbacks reach the controller
 * through rootController, which createView sets.
 */
package com.baidu.platformsdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.api.LoginApi;
import com.baidu.platformsdk.api.PrepareCallback;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.login.dialog.NoticeCallback;
import com.baidu.platformsdk.login.dialog.NoticeDialog;
import com.baidu.platformsdk.res.ResourceUtil;
import com.baidu.platformsdk.stats.ApiStat;
import com.baidu.platformsdk.stats.ApiStatSender;
import com.baidu.platformsdk.stats.StatActions;
import com.baidu.platformsdk.stats.StatEvent;
import com.baidu.platformsdk.stats.StatReporter;
import com.baidu.platformsdk.utils.EventTracker;
import com.baidu.platformsdk.utils.LogUtil;
import com.baidu.platformsdk.utils.StringResources;
import com.baidu.platformsdk.utils.ToastUtil;
import com.baidu.platformsdk.widget.ConfirmDialog;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;

public class BaiduLoginController extends ViewController  implements LoginListener{

    private LinearLayout loginButton;
    private LinearLayout wxLoginButton;
    private LinearLayout qqLoginButton;
    private LinearLayout guestLoginButton;
    private TextView guestLoginText;

    /**
     * When false, the cancel button does nothing, its label is blanked and canDismiss refuses.
     * onViewCreated reads it, so it must be set before then for the label to change.
     */
    public boolean allowCancel = true;
    /**
     * True unless the constructor's uid is "0"; an unbound picker turns the guest button into a
     * cancel button.
     */
    boolean isBound = false;

    /**
     * Always this once createView has run; the anonymous callbacks reach the controller through
     * it.
     */
    private BaiduLoginController rootController;
    private TextView titleText;

    public BaiduLoginController(ViewControllerManager manager, String uid) {
        super(manager);
        // uid must not be null, since equals is called on it.
        isBound = !uid.equals("0");
    }

    /**
     * Static variant used by this picker: button A only closes the dialog, and button B opens a
     * contact page by ACTION_VIEW intent. Neither leads to another controller.
     */
    public static void showForbiddenDialog(Context context, String message) {
    	final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setContent(StringResources.getString(context, "bdp_account_forbidden", message));
        dialog.setButtonA(StringResources.getString(context, "bdp_account_forbidden_cancle"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setButtonB(StringResources.getString(context, "bdp_account_forbidden_connect"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent();  
            intent.setAction(Intent.ACTION_VIEW);    
            Uri contactUrl = Uri.parse("https://service.example/contact?_type=wpa&qidian=true");   
            intent.setData(contactUrl);  
            context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs after the web login reports success. It reads the account manager's current session and
     * sends its bduss, username and uid to LoginApi.passportLogin, with a loading dialog shown for
     * the duration.
     */
    private void loginWithSavedSession() {
        rootController.showLoadingDialog(ResourceUtil.getStringId(rootController.getContext(), "bdp_dialog_loading_login"));

        SapiAccount account = SapiAccountManager.getInstance().getSession();
        String bduss = account.bduss;
        final String username = account.username;
        String uid = account.uid;
        LoginApi.passportLogin(rootController.getContext(), username, bduss, uid, new ICallback<Object>() {
            @Override
            public void onCallback(int status, String message, Object data) {
                // API stat 204 is recorded with the success flag for every outcome, before the
                // loading dialog is dismissed.
                ApiStatSender.send(rootController.getContext(), ApiStat.create(204).setSuccess(status == 0));
                rootController.dismissLoadingDialog();
                if (status == 0) {
                    Context context = rootController.getContext();
                    rootController.finishWithResult(status, context.getString(ResourceUtil.getStringId(context, "bdp_passport_login")), null);
                } else if (status == 95) {
                	NoticeDialog.show(rootController.getActivity(), message, new NoticeCallback() {
                        @Override
                        public void onCallback() {
                        }
                    });
                } else if (status == 80030) {
                	showForbiddenDialog(rootController.getActivity(), username);
                }else {
                	ToastUtil.show(rootController.getContext(), message);
                }
            }
        });
    }

    @Override
    protected View createView(Activity activity) {
        rootController = this;

        LayoutInflater inflater = LayoutInflater.from(activity);
        View result = inflater.inflate(ResourceUtil.getLayoutId(activity, "bdp_view_select_account_login"), null);

        titleText = result.findViewById(ResourceUtil.getId(activity, "txtTitle"));
        loginButton = result.findViewById(ResourceUtil.getId(activity, "btnLogin"));
        wxLoginButton = result.findViewById(ResourceUtil.getId(activity, "btnOtherLoginWx"));
        qqLoginButton = result.findViewById(ResourceUtil.getId(activity, "btnOtherLoginQQ"));
        guestLoginButton = result.findViewById(ResourceUtil.getId(activity, "btnGuestLogin"));
        guestLoginText = result.findViewById(ResourceUtil.getId(activity, "btnGuestLoginTxt"));
        
        StatReporter.getInstance(getActivity()).report(new StatEvent().setAction(StatActions.LOGIN_SELECT_SHOWN));

    	return result;
    }

    /**
     * Result from the web account page. Success records the stat and continues with
     * loginWithSavedSession. Failure toasts the message, or a default failure string when it is
     * null.
     */
    @Override
    public void onLoginCallback(int status, String message, Object data) {
    	LogUtil.debug("LoginBaiduController", "login onCallback" + status + "  " + message + "  " + data); 
        if (status == 0) {
        	StatReporter.getInstance(rootController.getActivity()).report(new StatEvent().setAction(StatActions.PASSPORT_LOGIN_SUCCESS));
            loginWithSavedSession();
        } else {
            LogUtil.error("BaiduPlatformSDK", "pass login fail");
            if (message == null) {
                message = rootController.getActivity().getString(ResourceUtil.getStringId(rootController.getActivity(), "bdp_error_fail_login"));
            }
            ToastUtil.show(rootController.getContext(), message);
        }
    }

    @Override
    protected void onViewCreated(final Activity activity, View content) {

        // One listener serves the three login buttons and tells them apart by identity only after
        // prepare succeeds. The loading message shown before prepare is dismissed on both
        // outcomes.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PrepareCallback prepareCallback = new PrepareCallback(getContext()) {
                    @Override
                    protected void onSuccess(Context context) {
                        if (v == loginButton) { // 百度登陆
                        	StatReporter.getInstance(getActivity()).report(new StatEvent().setAction(StatActions.BAIDU_LOGIN_CLICK));
                            SapiWebActivityNew.show(activity, SapiWebActivityNew.TYPE_ACCOUNT, rootController);
                        } else if (v == wxLoginButton) { // 微信登陆
                            ThirdPartyLogin other = new ThirdPartyLogin(rootController, rootController);
                            other.loginWeChat(1);
                        } else if (v == qqLoginButton) { // QQ登陆
                            ThirdPartyLogin other = new ThirdPartyLogin(rootController, rootController);
                            other.loginQQ(1);
                        } 
                        rootController.dismissLoadingDialog();
                    }

                    @Override
                    protected void onFailure(Context context, int errorCode, String message) {
                    	ToastUtil.show(context, message);
                        rootController.dismissLoadingDialog();
                    }

                };

                rootController.showLoadingMessage(null);
                LoginApi.prepare(getContext(), prepareCallback);
            }
        };

        loginButton.setOnClickListener(listener);
        wxLoginButton.setOnClickListener(listener);
        qqLoginButton.setOnClickListener(listener);
        // When third-party login is disabled, both third-party buttons are hidden but keep the
        // shared listener.
        if (!LoginViewFactory.isThirdPartyLoginEnabled()) {
        	qqLoginButton.setVisibility(View.GONE);
            wxLoginButton.setVisibility(View.GONE);
        }
        guestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	EventTracker.getInstance(getActivity()).track("start_login_guest");
            	// In weak-line mode the guest login is done through WeakLineLogin and the
            	// controller finishes 600 ms later with status 0, skipping LoginApi.guestLogin. A
            	// null setting falls through to the normal guest login.
            	if (BDGameSDK.getSetting() != null && BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE) {
            		WeakLineLogin.login(getContext());
            		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        	finishWithResult(0, getContext().getString(ResourceUtil.getStringId(getContext(), "bdp_passport_login")), null);
                        	EventTracker.getInstance(getActivity()).track("guest_set");
                        }
                    }, 600);
            		return;
            	}
                rootController.showLoadingDialog(ResourceUtil.getStringId(rootController.getContext(), "bdp_dialog_loading_login"));
                // Success finishes with status 0 and the passport-login string; failure only
                // toasts the message and keeps the picker open.
                LoginApi.guestLogin(getContext(), new ICallback<Object>() {
                    @Override
                    public void onCallback(int status, String message, Object data) {
                        rootController.dismissLoadingDialog();
                        Context context = getContext();
                        if (status == 0) {
                        	EventTracker.getInstance(getActivity()).track("guest_set");
                            finishWithResult(status, context.getString(ResourceUtil.getStringId(context, "bdp_passport_login")), null);
                        } else {
                            ToastUtil.show(getContext(), message);
                        }
                    }
                });
            }
        });

        // Replaces the guest listener set above, so an unbound picker offers no guest login. The
        // button instead finishes with -1002 and the cancel string.
        if (!isBound) {
            guestLoginText.setText("取消");
            guestLoginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (allowCancel) {
                    	EventTracker.getInstance(rootController.getContext()).track("login_cancle");
                        rootController.finishWithResult(-1002,
                                rootController.getActivity().getString(ResourceUtil.getStringId(rootController.getActivity(), "bdp_passport_login_cancel")), null);
                    }
                }
            });

            // With cancel disallowed the label is blanked, but the button stays clickable and its
            // listener does nothing.
            if (!allowCancel) {
                guestLoginText.setText("");
            }
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible, Bundle args) {
        // Only the change to visible is acted on; args are not used.
        if (visible) {
            onBecameVisible();
        }
    }

    @Override
    public boolean canDismiss() {
        // When cancel is allowed, the base class decides; otherwise dismissal is refused, as the
        // cancel button is.
        if (allowCancel) {
            return super.canDismiss();
        }

        return false;
    }

}
