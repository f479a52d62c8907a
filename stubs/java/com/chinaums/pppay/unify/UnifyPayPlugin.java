/*
 * Stand-in for the UnifyPay SDK of China UMS (com.chinaums.pppay.unify), a payment service that no
 * registry serves. Only the members the app calls; it relays what it is handed and never pays.
 */
package com.chinaums.pppay.unify;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class UnifyPayPlugin {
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
