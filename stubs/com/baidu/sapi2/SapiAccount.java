// Stand-in for the passport sign-in library's account (see README): written from its callers.
package com.baidu.sapi2;

/**
 * A signed-in passport account.
 */
public class SapiAccount {
    public final String bduss;
    public final String username;
    public final String uid;

    public SapiAccount(String bduss, String username, String uid) {
        this.bduss = bduss;
        this.username = username;
        this.uid = uid;
    }
}
