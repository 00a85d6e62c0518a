/*
 * Action numbers for StatEvent.setAction. StatReporter logs only the number, so each constant
 * keeps its own value, 1 to 7.
 */
package com.baidu.platformsdk.stats;

/**
 * The reported screen actions.
 */
public class StatActions {
    public static final int LOGIN_SELECT_SHOWN = 1;
    public static final int BAIDU_LOGIN_CLICK = 2;
    public static final int PASSPORT_LOGIN_SUCCESS = 3;
    public static final int AUTO_LOGIN_BAIDU_SHOWN = 4;
    public static final int AUTO_LOGIN_SUCCESS = 5;
    public static final int AUTO_LOGIN_BAIDU_SUCCESS = 6;
    public static final int ONE_KEY_LOGIN_SWITCH = 7;
}
