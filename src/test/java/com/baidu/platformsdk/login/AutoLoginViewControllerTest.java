/*
 * Drives AutoLoginViewController through a ViewControllerManager on a Robolectric activity. A
 * local LoginServer's notices, bans and stop switch decide the answers. Each test opens a fresh
 * controller, advances time with idle, and checks the reported status and message, the views and
 * dialogs shown, and the saved session.
 */
package com.baidu.platformsdk.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.platformsdk.data.LoginStateManager;
import com.baidu.platformsdk.login.model.UserSession;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import loginserver.LoginServer;

public class AutoLoginViewControllerTest extends LoginTestBase {

    AutoLoginViewController open() {
        AutoLoginViewController controller = new AutoLoginViewController(manager);
        manager.showController(controller, null);
        return controller;
    }

    /** Auto-logs the session in and waits for the answer. */
    void autoLogin(UserSession session) {
        // 3100 ms is just past the three-second wait, so the answer has been handled when this
        // returns.
        open().autoLogin(session);
        idle(3100);
    }

    Dialog oneKeyDialog() {
        // A line number on the shadow telephony service gives startLogin a phone number, which
        // leads it to the one-key dialog instead of the account login.
        shadowOf(activity.getApplication().getSystemService(TelephonyManager.class)).setLine1Number("13812345678");
        open().startLogin();
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void autoLoginSendsTheSavedTokenAfterThreeSeconds() throws Exception {
        UserSession session = savedSession(false);
        open().autoLogin(session);
        assertEquals("player", text("txt_account"));
        assertEquals(string("bdp_account_autologin_type_baidu"), text("txt_login_type"));
        assertEquals(string("bdp_account_autologin_now_logining"), text("txt_now_logining"));
        // Polls up to 100 times, sleeping 20 ms of real time and running due looper tasks each
        // round, until the dots text is filled.
        for (int i = 0; i < 100 && text("txt_now_logining_point").isEmpty(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertFalse(text("txt_now_logining_point").isEmpty());
        // No result at 2900 ms but one by 3100 ms places the request at the three-second mark.
        idle(2900);
        assertNull(status);
        idle(200);
        assertEquals(Integer.valueOf(0), status);
        // The answer carried a different token, which LoginApi saved over the old session.
        assertNotEquals(session.getCredential(), UserSession.load(activity).getCredential());
    }

    @Test
    public void guestAutoLogin() {
        open().autoLogin(savedSession(true));
        assertEquals(string("bdp_account_autologin_type_guest"), text("txt_login_type"));
        idle(3100);
        assertEquals(Integer.valueOf(0), status);
    }

    @Test
    public void autoLoginAnswers() {
        UserSession session = savedSession(false);
        // A server notice turns the auto-login into the notice dialog, whose OK button leads to
        // the account login screen.
        LoginServer.getInstance().setNotice("维护中");
        autoLogin(session);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("维护中", shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotNull(view("btnLogin"));

        LoginServer.getInstance().setNotice(null);
        // A banned uid gets the forbidden dialog naming the user. Button B starts an ACTION_VIEW
        // intent and A only closes it, and both end on the account login.
        LoginServer.getInstance().ban(session.getAccount().getUid());
        autoLogin(session);
        Dialog forbidden = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(com.baidu.platformsdk.res.ResourceUtil.getStringId(activity, "bdp_account_forbidden"), "player"),
                forbidden.<TextView>findViewById(android.R.id.message).getText().toString());
        forbidden.findViewById(android.R.id.button1).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertNotNull(view("btnLogin"));
        autoLogin(session);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(view("btnLogin"));

        UserSession passport = savedSession(false);
        // Same account with a stale token: the server refuses it, a toast reports the expired
        // login, and the account login follows within 100 ms.
        autoLogin(new UserSession(passport.getAccount(), "player", "player", "stale", false));
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        idle(100);
        assertNotNull(view("btnLogin"));
        // With the server stopped, the network error is only toasted and nothing is reported to
        // the manager.
        LoginServer.getInstance().stop();
        autoLogin(passport);
        assertEquals(string("bdp_error_network"), ShadowToast.getTextOfLatestToast());
        assertNull(status);
    }

    @Test
    public void changeAccountDuringTheWaitSendsNothing() {
        UserSession session = savedSession(false);
        open().autoLogin(session);
        // Changing account during the wait sets the login uid to "0" and turns the guest button
        // into a cancel button.
        view("btn_change_account").performClick();
        assertEquals("0", LoginStateManager.getInstance().getLoginUid());
        assertEquals("取消", text("btnGuestLoginTxt"));
        // Five seconds on, nothing has been reported and the saved token is untouched, so the wait
        // ended without a login.
        idle(5000);
        assertNull(status);
        assertEquals(session.getCredential(), UserSession.load(activity).getCredential());
    }

    @Test
    public void destroyedControllerDropsALateAnswer() {
        UserSession session = savedSession(false);
        AutoLoginViewController controller = open();
        controller.autoLogin(session);
        idle(2999);
        // Steps the looper one task at a time, so the replacement happens right after stopped
        // turns true with no further task run in between.
        while (!controller.stopped) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Replacing the controller ends it. Its answer must then neither reach the manager nor
        // save a session.
        manager.showController(LoginViewFactory.create(manager, "0"), null);
        idle(2000);
        assertNull(status);
        assertEquals(session.getCredential(), UserSession.load(activity).getCredential());

        session = savedSession(false);
        open().autoLogin(session);
        idle(1000);
        manager.showController(LoginViewFactory.create(manager, "0"), null);
        idle(3000);
        assertNull(status);
        assertEquals(session.getCredential(), UserSession.load(activity).getCredential());
    }

    @Test
    public void tryCachedLoginLogsTheSavedSessionInWithoutTheServer() {
        // With no saved session, the cached login declines and leaves the account text empty.
        assertFalse(open().tryCachedLogin());
        assertEquals("", text("txt_account"));

        UserSession session = savedSession(true);
        // Saved guest session, server stopped: the cached login still succeeds and shows the
        // display name with no change-account button. After 3000 ms it reports 0 and makes the
        // session's uid the login uid again.
        LoginStateManager.getInstance().setLoginUid("0");
        LoginServer.getInstance().stop();
        AutoLoginViewController controller = open();
        controller.fastLogin = true;
        assertTrue(controller.tryCachedLogin());
        assertEquals(session.getDisplayName(), text("txt_account"));
        assertEquals(View.GONE, view("btn_change_account").getVisibility());
        idle(3000);
        assertEquals(Integer.valueOf(0), status);
        assertEquals(session.getAccount().getUid(), LoginStateManager.getInstance().getLoginUid());
    }

    @Test
    public void showLoading() {
        open().showLoading();
        assertEquals(string("bdp_account_autologin_now_loading"), text("txt_now_logining"));
        // INVISIBLE keeps the account row's space, while GONE removes the change-account button
        // from the layout.
        assertEquals(View.INVISIBLE, view("lin_account").getVisibility());
        assertEquals(View.GONE, view("btn_change_account").getVisibility());
    }

    @Test
    public void weakLineStartLogsInLocallyAfter600Ms() {
        LoginServer.getInstance().stop();
        AutoLoginViewController controller = open();
        controller.fastLogin = true;
        controller.startLogin();
        // The weak-line start reports nothing at 599 ms and the passport-login result at 600 ms,
        // and leaves a guest session saved.
        idle(599);
        assertNull(status);
        idle(1);
        assertEquals(string("bdp_passport_login"), message);
        assertTrue(UserSession.load(activity).isGuest());
    }

    @Test
    public void startWithoutPhoneNumberOpensAccountLoginEvenWhenPrepareFails() {
        open().startLogin();
        idle(100);
        View shown = view("btnLogin");
        assertNotNull(shown);
        idle(2000);
        // The same view instance 2000 ms later shows that nothing replaced the account login once
        // it was up.
        assertSame(shown, view("btnLogin"));
        LoginServer.getInstance().stop();
        open().startLogin();
        idle(100);
        assertNotNull(view("btnLogin"));
    }

    @Test
    public void oneKeyDialogLogsThePhoneAccountInOrLeavesForAnotherAccount() {
        Dialog dialog = oneKeyDialog();
        assertEquals("138****5678", dialog.<TextView>findViewById(android.R.id.message).getText().toString());
        dialog.findViewById(android.R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(view("btnLogin"));

        dialog = oneKeyDialog();
        dialog.findViewById(android.R.id.button1).performClick();
        idle(0);
        assertEquals(string("bdp_passport_login"), message);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oneKeyRefusesASignThatIsNotTheLastAndIsNotShownOverAFinishedActivity() {
        // Two dialogs mean two signs. The first dialog's one-key button fails with the toast and
        // reports nothing.
        Dialog first = oneKeyDialog();
        oneKeyDialog();
        first.findViewById(android.R.id.button1).performClick();
        idle(0);
        assertEquals(string("bdp_onekey_login_fail"), ShadowToast.getTextOfLatestToast());
        assertNull(status);

        int shown = ShadowDialog.getShownDialogs().size();
        open().startLogin();
        // Finishing the activity before the 100 ms pass keeps the new one-key dialog from being
        // shown.
        activity.finish();
        idle(100);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
