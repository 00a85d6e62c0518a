package com.baidu.gamesdk;

/**
 * Keeps the game's setting; null before init.
 */
public class BDGameSDK {

    private static BDGameSDKSetting setting;

    public static void init(BDGameSDKSetting gameSetting) {
        setting = gameSetting;
    }

    public static BDGameSDKSetting getSetting() {
        return setting;
    }
}
