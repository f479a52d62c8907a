/*
 * Stand-in for the UnifyPay SDK of China UMS (see UnifyPayPlugin): the result listener.
 */
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
