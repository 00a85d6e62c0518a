package com.baidu.platformsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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

    @Test
    public void autoLoginSendsTheSavedTokenAfterThreeSeconds() throws Exception {
        UserSession session = savedSession(false);
        open().autoLogin(session);
        assertEquals("player", text("txt_account"));
        assertEquals(string("bdp_account_autologin_type_baidu"), text("txt_login_type"));
        assertEquals(string("bdp_account_autologin_now_logining"), text("txt_now_logining"));
        for (int i = 0; i < 50 && text("txt_now_logining_point").isEmpty(); i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertFalse(text("txt_now_logining_point").isEmpty());
        idle(2900);
        assertNull(status);
        idle(200);
        assertEquals(Integer.valueOf(0), status);
        assertFalse(session.getCredential().equals(UserSession.load(activity).getCredential()));
    }

    @Test
    public void guestAutoLogin() {
        open().autoLogin(savedSession(true));
        assertEquals(string("bdp_account_autologin_type_guest"), text("txt_login_type"));
        idle(3100);
        assertEquals(Integer.valueOf(0), status);
    }

    @Test
    public void noticeOpensAccountLoginAfterItsButton() {
        UserSession session = savedSession(false);
        LoginServer.getInstance().setNotice("维护中");
        open().autoLogin(session);
        idle(3100);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("维护中", shadowOf(notice).getMessage().toString());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertNotNull(view("btnLogin"));
        assertNull(status);
    }

    @Test
    public void bannedAccountShowsForbiddenDialogWhoseButtonsOpenAccountLogin() {
        UserSession session = savedSession(false);
        LoginServer.getInstance().ban(session.getAccount().getUid());
        open().autoLogin(session);
        idle(3100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(com.baidu.platformsdk.res.ResourceUtil.getStringId(activity, "bdp_account_forbidden"), "player"),
                dialog.<android.widget.TextView>findViewById(android.R.id.message).getText().toString());
        dialog.findViewById(android.R.id.button1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertNotNull(view("btnLogin"));

        open().autoLogin(session);
        idle(3100);
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(view("btnLogin"));
    }

    @Test
    public void otherFailuresToastTheMessageAndStartTheLoginFlowAgain() {
        UserSession session = savedSession(false);
        open().autoLogin(new UserSession(session.getAccount(), "player", "player", "stale", false));
        idle(3100);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        idle(100);
        assertNotNull(view("btnLogin"));

        LoginServer.getInstance().stop();
        open().autoLogin(session);
        idle(3100);
        assertEquals(string("bdp_error_network"), ShadowToast.getTextOfLatestToast());
        assertNull(status);
    }

    @Test
    public void changeAccountDuringTheWaitSendsNothing() {
        UserSession session = savedSession(false);
        open().autoLogin(session);
        view("btn_change_account").performClick();
        assertEquals("0", LoginStateManager.getInstance().getLoginUid());
        assertEquals("取消", text("btnGuestLoginTxt"));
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
        while (!controller.stopped) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        manager.showController(LoginViewFactory.create(manager, "0"), null);
        idle(2000);
        assertNull(status);
        assertEquals(session.getCredential(), UserSession.load(activity).getCredential());
    }

    @Test
    public void tryCachedLoginLogsTheSavedSessionInWithoutTheServer() {
        assertFalse(open().tryCachedLogin());
        assertEquals("", text("txt_account"));

        UserSession session = savedSession(true);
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
        assertEquals(View.INVISIBLE, view("lin_account").getVisibility());
        assertEquals(View.GONE, view("btn_change_account").getVisibility());
    }
}
