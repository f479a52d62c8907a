/*
 * Stand-in for the UnifyPay SDK of China UMS (com.chinaums.pppay.unify), a payment service that no
 * registry serves. Only the members the app calls; it relays what it is handed and never pays:
 * a payment request is answered "not paid" through the listener.
 */
package com.chinaums.pppay.unify;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class UnifyPayPlugin {
    /** The result code of a payment that was not made. */
    public static final String NOT_PAID = "-1";
    private static UnifyPayPlugin instance;
    private UnifyPayListener listener;
    private final WXListener wxListener = new WXListener();

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    public void setListener(UnifyPayListener listener) {
        this.listener = listener;
    }

    /** No payment app takes the request: the listener hears "not paid" once the caller's work is done. */
    public void sendPayRequest(UnifyPayRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onResult(NOT_PAID, "未支付");
            }
        });
    }

    /** Forgets the listener. */
    public void clean() {
        listener = null;
    }

    public WXListener getWXListener() {
        return wxListener;
    }

    /** Receives the responses WeChat hands to the app and passes them to the pay listener. */
    public class WXListener {
        public void onResponse(Activity activity, BaseResp resp) {
            if (listener != null) {
                listener.onResult(String.valueOf(resp.errCode), resp.errStr);
            }
        }
    }
}
