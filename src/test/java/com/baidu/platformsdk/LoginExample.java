package com.baidu.platformsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.data.LoginStateManager;
import com.baidu.platformsdk.login.AutoLoginViewController;
import com.baidu.platformsdk.login.model.UserSession;
import com.baidu.platformsdk.res.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The game's part: opens the login screens on its Activity, once for a first-time user who signs
 * in on the passport page, then again so that the saved session is logged in automatically.
 * Run with: mvn -B test -Dtest=LoginExample
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void run() {
        BDGameSDK.init(new BDGameSDKSetting());
        open();
        // the account login screen is open: its login button leads to the passport page
        activity.findViewById(ResourceUtil.getId(activity, "btnLogin")).performClick();
        idle(0);
        Activity page = Robolectric.buildActivity(SapiWebActivityNew.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        page.<android.widget.EditText>findViewById(ResourceUtil.getId(page, "edt_account")).setText("player01");
        page.<android.widget.EditText>findViewById(ResourceUtil.getId(page, "edt_password")).setText("secret");
        page.findViewById(ResourceUtil.getId(page, "btn_login")).performClick();
        idle(0);
        open();
        idle(4000);
    }

    /** What the game does to open the login screens. */
    private void open() {
        ViewControllerManager manager = new ViewControllerManager(activity, new ICallback<Object>() {
            @Override
            public void onCallback(int status, String message, Object data) {
                UserSession session = UserSession.load(activity);
                System.out.println("login result: status " + status + ", message " + message
                        + ", account " + (session == null ? null : session.getUserName()));
            }
        });
        UserSession session = UserSession.load(activity);
        LoginStateManager.getInstance().setLoginUid(session == null ? "0" : session.getAccount().getUid());
        AutoLoginViewController controller = new AutoLoginViewController(manager);
        manager.showController(controller, null);
        boolean weakLine = BDGameSDK.getSetting().getMode() == BDGameSDKSetting.SDKMode.WEAK_LINE;
        controller.fastLogin = weakLine;
        if (weakLine) {
            controller.tryCachedLogin();
        } else if (session != null) {
            controller.autoLogin(session);
        } else {
            controller.startLogin();
        }
        idle(2500);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
