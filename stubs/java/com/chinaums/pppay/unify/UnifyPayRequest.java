/*
 * Stand-in for the UnifyPay SDK of China UMS (see UnifyPayPlugin): one payment request, its
 * channel ("01" WeChat, "02" Alipay) and the order data.
 */
package com.chinaums.pppay.unify;

public class UnifyPayRequest {
    public String payChannel;
    public String payData;
}
