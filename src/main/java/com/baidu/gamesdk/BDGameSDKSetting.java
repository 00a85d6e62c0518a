package com.baidu.gamesdk;

/**
 * The game's setting: the SDK mode and whether WeChat and QQ login are offered.
 */
public class BDGameSDKSetting {

    /** Online: logins go to the server; weak line: they run locally. */
    public enum SDKMode {
        ONLINE, WEAK_LINE
    }

    private SDKMode mode = SDKMode.ONLINE;
    private boolean thirdPartyLoginEnabled;

    public SDKMode getMode() {
        return mode;
    }

    public void setMode(SDKMode mode) {
        this.mode = mode;
    }

    public boolean isThirdPartyLoginEnabled() {
        return thirdPartyLoginEnabled;
    }

    public void setThirdPartyLoginEnabled(boolean enabled) {
        thirdPartyLoginEnabled = enabled;
    }
}
