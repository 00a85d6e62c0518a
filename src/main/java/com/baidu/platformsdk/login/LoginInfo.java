/*
 * Immutable login data: the constructor sets every field once, and the getters only read them.
 */
package com.baidu.platformsdk.login;

import com.baidu.platformsdk.login.model.Account;

/**
 * One account's login: the account, its names, its credential (token) and whether it is a guest.
 */
public class LoginInfo {

    /**
     * Account type and uid; SessionManager stores this uid as the current login uid.
     */
    private final Account account;
    private final String userName;
    private final String displayName;
    /**
     * The token that auto-login sends. WeakLineLogin's new local guest sessions leave it null.
     */
    private final String credential;
    private final boolean guest;

    /**
     * No argument is checked, so any of them may be null.
     */
    public LoginInfo(Account account, String userName, String displayName, String credential, boolean guest) {
        this.account = account;
        this.userName = userName;
        this.displayName = displayName;
        this.credential = credential;
        this.guest = guest;
    }

    public Account getAccount() {
        return account;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getUserName() {
        return userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCredential() {
        return credential;
    }
}
