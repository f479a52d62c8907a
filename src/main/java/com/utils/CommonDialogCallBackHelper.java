/*
 * Dialog button callback; implementations receive the tapped view id and a message.
 */
package com.utils;

/**
 * 弹窗按钮回调：viewId 为点击的控件 id
 */
public interface CommonDialogCallBackHelper {
    void back(int viewId, String msg);
}
