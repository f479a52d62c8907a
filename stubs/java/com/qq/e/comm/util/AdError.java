/*
 * Stand-in for AdError of the GDT SDK (com.qq.e.comm.util): why an ad failed.
 */
package com.qq.e.comm.util;

public class AdError {
    /** The only error of this stand-in: there is no ad. */
    public static final AdError NO_AD = new AdError(-1, "暂无广告");

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
