/*
 * A one-method Java interface, so Kotlin callers can pass a lambda for it.
 */
package com.utils;

/**
 * 支付选择弹窗回调：viewId 为点击的控件 id，payType 为选中的支付方式
 */
public interface PayDialogCallBackHelper {
    void back(int viewId, String payType);
}
