// Stand-in for the passport sign-in library (see README): written from its callers.
package com.baidu.sapi2.result;

/**
 * The one-key check's answer. When enable is set, sign and the masked number are given.
 */
public class OneKeyLoginResult {
    public boolean enable;
    public String sign;
    public String encryptPhoneNum;
    private final int resultCode;
    private final String resultMsg;

    public OneKeyLoginResult(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
