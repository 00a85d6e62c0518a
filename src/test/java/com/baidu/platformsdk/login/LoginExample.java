package com.baidu.platformsdk.login;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.data.LoginStateManager;
import com.baidu.platformsdk.login.model.UserSession;

import org.junit.Test;

/**
 * The game's part: opens the login screens on its Activity, once for a first-time user who signs
 * in on the passport page, then again so that the saved session is logged in automatically.
 * Run with: mvn -B test -Dtest=LoginExample
 */
public class LoginExample extends LoginTestBase {

    @Test
    public void run() {
        BDGameSDK.init(new BDGameSDKSetting());
        open();
        view("btnLogin").performClick();
        idle(0);
        signIn(passportPage(), "player01", "secret");
        open();
        idle(4000);
    }

    /** What the game does to open the login screens. */
    private void open() {
        ViewControllerManager manager = new ViewControllerManager(activity, new ICallback<Object>() {
            @Override
            public void onCallback(int status, String message, Object data) {
                System.out.println("login result: status " + status + ", message " + message
                        + ", account " + UserSession.load(activity).getUserName());
            }
        });
        UserSession session = UserSession.load(activity);
        LoginStateManager.getInstance().setLoginUid(session == null ? "0" : session.getAccount().getUid());
        AutoLoginViewController controller = new AutoLoginViewController(manager);
        manager.showController(controller, null);
        controller.fastLogin = BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE;
        if (controller.fastLogin && controller.tryCachedLogin()) {
            // weak line: the saved session logs in without the server
        } else if (session != null) {
            controller.autoLogin(session);
        } else {
            controller.startLogin();
        }
        idle(2500);
    }
}
