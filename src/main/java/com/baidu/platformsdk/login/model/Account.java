package com.baidu.platformsdk.login.model;

/**
 * A platform account. Type 0 is the only type the server hands out.
 */
public class Account {

    private final int type;
    private final String uid;

    public Account(int type, String uid) {
        this.type = type;
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }
}
