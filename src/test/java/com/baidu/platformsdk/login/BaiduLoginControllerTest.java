/*
 * Drives the login controller built by LoginViewFactory: each test opens it for a uid, clicks its
 * buttons, fills in the passport page that the click starts, and checks the status and message the
 * shared callback recorded, along with toasts, dialogs and the progress dialog. The server's
 * running state and notice and the SDK setting are reset before each test, but passport accounts,
 * passwords and bans persist across tests, so sign-ins use fresh names.
 */
package com.baidu.platformsdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.login.model.UserSession;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import loginserver.LoginServer;

public class BaiduLoginControllerTest extends LoginTestBase {

    /**
     * Casts the factory's result, so a uid for which the factory builds some other controller
     * fails here with a ClassCastException; the controller is shown on the base's manager, whose
     * callback fills status and message.
     */
    BaiduLoginController open(String uid) {
        BaiduLoginController controller = (BaiduLoginController) LoginViewFactory.create(manager, uid);
        manager.showController(controller, null);
        return controller;
    }

    /**
     * idle(0) runs the work the click posted to the main looper, which is where the page is
     * started; passportPage then consumes that started intent.
     */
    Activity clickToPassportPage(String button) {
        view(button).performClick();
        idle(0);
        return passportPage();
    }

    static boolean loadingShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /**
     * The account manager keeps each name's first password for the whole run, so a reused name
     * could be refused.
     */
    static String newName() {
        return "user" + System.nanoTime();
    }

    @Test
    public void accountLoginSignsInOnThePassportPageAndThenThePlatform() {
        open("0");
        view("btnLogin").performClick();
        assertTrue(loadingShown());
        idle(0);
        Activity page = passportPage();
        assertEquals(SapiWebActivityNew.TYPE_ACCOUNT, page.getIntent().getIntExtra("type", 0));
        signIn(page, newName(), "pw");
        assertEquals(Integer.valueOf(0), status);
        assertEquals(string("bdp_passport_login"), message);
        assertTrue(ShadowLog.getLogsForTag("bdp_stat").stream().anyMatch(log -> log.msg.equals("api 204 success true")));
        assertFalse(loadingShown());
    }

    @Test
    public void passportPageRefusesAWrongPasswordAndBackFails() {
        String name = newName();
        // Registers the name with "right" first, so the page's sign-in with "wrong" gets null from
        // the account manager.
        SapiAccountManager.getInstance().login(name, "right");
        open("0");
        Activity page = clickToPassportPage("btnLogin");
        signIn(page, name, "wrong");
        assertEquals(string("bdp_sapi_login_refused"), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertEquals(string("bdp_error_fail_login"), ShadowToast.getTextOfLatestToast());
        assertNull(status);
    }

    @Test
    public void platformAnswersToThePassportLogin() {
        open("0");
        // With a notice set, every server login answers status 95 carrying the notice text, before
        // the ban or token is checked.
        LoginServer.getInstance().setNotice("维护中");
        signIn(clickToPassportPage("btnLogin"), newName(), "pw");
        assertEquals("维护中", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNotNull(view("btnLogin"));
        assertFalse(loadingShown());

        LoginServer.getInstance().setNotice(null);
        String name = newName();
        // The account manager keeps one uid per name, so signing in with this name on the page
        // gives the same uid that was just banned, and the server answers 80030.
        LoginServer.getInstance().ban(SapiAccountManager.getInstance().login(name, "pw").uid);
        signIn(clickToPassportPage("btnLogin"), name, "pw");
        Dialog forbidden = ShadowDialog.getLatestDialog();
        assertTrue(forbidden.<TextView>findViewById(android.R.id.message).getText().toString().contains(name));
        forbidden.findViewById(android.R.id.button1).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(loadingShown());

        // The page is opened while the server runs, so the prepare request succeeds and only the
        // later platform login meets the stopped server.
        Activity page = clickToPassportPage("btnLogin");
        LoginServer.getInstance().stop();
        signIn(page, newName(), "pw");
        assertEquals(string("bdp_error_network"), ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShown());
        assertNull(status);
    }

    @Test
    public void weChatAndQqFollowTheSettingAndSignInOnThePassportPage() {
        open("0");
        assertEquals(View.GONE, view("btnOtherLoginWx").getVisibility());
        assertEquals(View.GONE, view("btnOtherLoginQQ").getVisibility());

        // BDGameSDK.init replaces the setting, and the second open builds a new controller that
        // reads it; the first screen kept both buttons gone under the default setting.
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setThirdPartyLoginEnabled(true);
        BDGameSDK.init(setting);
        open("0");
        assertEquals(SapiWebActivityNew.TYPE_WECHAT, clickToPassportPage("btnOtherLoginWx").getIntent().getIntExtra("type", 0));
        Activity page = clickToPassportPage("btnOtherLoginQQ");
        assertEquals(SapiWebActivityNew.TYPE_QQ, page.getIntent().getIntExtra("type", 0));
        signIn(page, newName(), "pw");
        assertEquals(Integer.valueOf(0), status);
    }

    @Test
    public void boundGuestLoginCreatesAGuestAccount() {
        open("42");
        view("btnGuestLogin").performClick();
        idle(0);
        assertEquals(Integer.valueOf(0), status);
        assertTrue(UserSession.load(activity).isGuest());
    }

    @Test
    public void weakLineGuestLoginRunsLocally() {
        BDGameSDKSetting setting = new BDGameSDKSetting();
        setting.setMode(BDGameSDKSetting.SDKMode.WEAK_LINE);
        BDGameSDK.init(setting);
        LoginServer.getInstance().stop();
        open("42");
        view("btnGuestLogin").performClick();
        // In weak-line mode the guest login finishes on a timer without the server: at 599 ms of
        // looper time there is no result, and one more millisecond gives status 0.
        idle(599);
        assertNull(status);
        idle(1);
        assertEquals(Integer.valueOf(0), status);
    }

    @Test
    public void unboundGuestButtonCancelsWhenAllowed() {
        open("0");
        assertEquals("取消", text("btnGuestLoginTxt"));
        view("btnGuestLogin").performClick();
        assertEquals(Integer.valueOf(-1002), status);
        assertEquals(string("bdp_passport_login_cancel"), message);

        ViewControllerManager second = new ViewControllerManager(activity, result);
        BaiduLoginController controller = (BaiduLoginController) LoginViewFactory.create(second, "0");
        controller.allowCancel = false;
        second.showController(controller, null);
        // The second manager shares the same callback, so status still holds the -1002 from the
        // first part and must be cleared before checking that nothing is reported.
        status = null;
        assertEquals("", text("btnGuestLoginTxt"));
        view("btnGuestLogin").performClick();
        second.onBackPressed();
        assertNull(status);
    }

    @Test
    public void prepareFailureToastsTheNetworkMessage() {
        // Stopped before opening, so the prepare request throws and the click ends in the network
        // toast with no passport page started.
        LoginServer.getInstance().stop();
        open("0");
        view("btnLogin").performClick();
        idle(0);
        assertEquals(string("bdp_error_network"), ShadowToast.getTextOfLatestToast());
        assertFalse(loadingShown());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backKeyCancels() {
        open("0");
        manager.onBackPressed();
        assertEquals(Integer.valueOf(-1002), status);
    }
}
