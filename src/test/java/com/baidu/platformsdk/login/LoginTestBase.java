/*
 * Hosts login controllers on a Robolectric Activity the way a game does and gives tests helpers
 * over it. JUnit builds a new instance per test, so each test gets a fresh Activity, manager and
 * null status; the callback overwrites status and message on every call, keeping only the last
 * result. The helpers look views and strings up by resource name, advance the main looper's
 * virtual clock, and drive the passport page.
 */
package com.baidu.platformsdk.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.ICallback;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.api.LoginApi;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.data.LoginStateManager;
import com.baidu.platformsdk.login.model.UserSession;
import com.baidu.platformsdk.res.ResourceUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import loginserver.LoginServer;

/**
 * Hosts the screens as a game does: an Activity and a manager whose callback keeps the result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Stays null until the callback fires, which tests use to assert that no result was reported.
     */
    Integer status;
    String message;
    final ICallback<Object> result = new ICallback<Object>() {
        @Override
        public void onCallback(int resultStatus, String resultMessage, Object data) {
            status = resultStatus;
            message = resultMessage;
        }
    };
    final ViewControllerManager manager = new ViewControllerManager(activity, result);

    /**
     * The server and the SDK setting are singletons that outlive a test, so a stopped server, a
     * notice or a weak-line mode left behind would leak into the next test.
     */
    @Before
    public void resetStandIns() {
        LoginServer.getInstance().start();
        LoginServer.getInstance().setNotice(null);
        BDGameSDK.init(new BDGameSDKSetting());
        LoginStateManager.getInstance().setLoginUid("0");
    }

    /**
     * Runs the main-looper tasks due within millis of virtual time; idle(0) runs only those
     * already due.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    <T extends View> T view(String name) {
        return activity.findViewById(ResourceUtil.getId(activity, name));
    }

    String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    String string(String name) {
        return activity.getString(ResourceUtil.getStringId(activity, name));
    }

    /** Logs an account in through the server and returns the session that it saved. */
    UserSession savedSession(boolean guest) {
        ICallback<Object> ignore = new ICallback<Object>() {
            @Override
            public void onCallback(int status, String message, Object data) {
            }
        };
        if (guest) {
            LoginApi.guestLogin(activity, ignore);
        } else {
            // A nanoTime uid makes each call a new platform account; the server accepts any
            // non-empty bduss.
            LoginApi.passportLogin(activity, "player", "bduss", "p" + System.nanoTime(), ignore);
        }
        idle(0);
        return UserSession.load(activity);
    }

    /** The passport page that the screen started last. */
    Activity passportPage() {
        // getNextStartedActivity removes the intent it returns, so each call needs a new start
        // from the screen.
        return Robolectric.buildActivity(SapiWebActivityNew.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    static void signIn(Activity page, String account, String password) {
        page.<EditText>findViewById(ResourceUtil.getId(page, "edt_account")).setText(account);
        page.<EditText>findViewById(ResourceUtil.getId(page, "edt_password")).setText(password);
        page.findViewById(ResourceUtil.getId(page, "btn_login")).performClick();
        idle(0);
    }
}
