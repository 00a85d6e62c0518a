package com.baidu.platformsdk.login;

import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.utils.LogUtil;

/**
 * Signs a WeChat or QQ account in on the passport page and reports to the listener.
 */
public class ThirdPartyLogin {

    private final ViewController controller;
    private final LoginListener listener;

    public ThirdPartyLogin(ViewController controller, LoginListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    /**
     * @param from where the request comes from, kept in the log
     */
    public void loginWeChat(int from) {
        show(SapiWebActivityNew.TYPE_WECHAT, from);
    }

    public void loginQQ(int from) {
        show(SapiWebActivityNew.TYPE_QQ, from);
    }

    private void show(int type, int from) {
        LogUtil.debug("ThirdPartyLogin", "login type " + type + " from " + from);
        SapiWebActivityNew.show(controller.getActivity(), type, listener);
    }
}
