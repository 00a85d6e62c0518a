package com.baidu.platformsdk.login;

import com.baidu.gamesdk.BDGameSDK;
import com.baidu.platformsdk.controller.ViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;

/**
 * Creates the account login screen.
 */
public class LoginViewFactory {

    public static ViewController create(ViewControllerManager manager, String uid) {
        return new BaiduLoginController(manager, uid);
    }

    /**
     * Whether the game's setting shows the WeChat and QQ buttons.
     */
    public static boolean isThirdPartyLoginEnabled() {
        return BDGameSDK.getSetting() != null && BDGameSDK.getSetting().isThirdPartyLoginEnabled();
    }
}
