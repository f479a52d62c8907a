/*
 * Stand-in for UPPayAssistEx of the UnionPay SDK (com.unionpay), a payment service that is not
 * rebuilt here. No UnionPay payment app is present: startPay opens nothing and never pays, so no
 * "pay_result" ever comes back.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    /** No payment app to hand the order to. */
    public static final int PLUGIN_NOT_FOUND = -1;

    /**
     * None of the arguments are read, so every order gets this code.
     */
    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
