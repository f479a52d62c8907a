/*
 * A single-method callback that reports a result as an int code and a message.
 */
package com.pay.utils;

/**
 * 微信登录、分享、小程序与支付结果的回调
 */
public interface WeChatCallback {
    void back(int code, String msg);
}
