/*
 * Displays a WeChat Pay result and passes it to a static WeChatCallback. Either weChatPay overload
 * stores the callback and sends a PayReq built field by field from a CommonWeChatPayBean. When
 * WeChat reopens the app on this activity, onCreate or onNewIntent gives the intent to the SDK,
 * and the SDK calls onResp. onResp reacts only to pay responses. It sends the raw error code with
 * a message to the callback, if one is stored, and shows the message in a dialog that closes
 * through ok.
 */
package com.zk0811.zkc.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by weChatPay and read in onResp; it may be null if the process was restarted before the
     * pay response arrives.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Holds the message view that onResp fills in.
     */
    private TextView tvMsg;

    /**
     * Created once in onCreate and reused by onNewIntent.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView textView = findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent to the newest intent, then hands it to the SDK so a reused instance
        // still processes the new pay result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity. Nothing else here closes it after a pay result.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        if (baseResp.getType() == 5) {// 支付的返回
            String msg = "";
            if (baseResp.errCode == 0) {//0成功
                // Each branch skips the callback when none is stored but still sets msg, so the
                // screen shows the result either way.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (baseResp.errCode == -2) {//-2用户取消
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                // The callback gets WeChat's code unchanged. For example, -1 gives the message
                // ending in errCode:=-1, while the screen shows only the generic failure text.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                msg = "支付失败：其他异常。";
            }
            // Responses that are not pay responses skip this block and leave the text from the
            // layout.
            tvMsg.setText(msg);
        }
    }

    /**
     * The app is registered under the APP_ID argument, while request.appId is taken from the bean.
     * The bean fields are copied without change because sign was computed over their values.
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean req, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        //初始化WXAPIFactory
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        //将该 app 注册到微信
        msgApi.registerApp(APP_ID);
        PayReq request = new PayReq();

        request.appId = req.appId;
        request.partnerId = req.partnerId;
        request.prepayId = req.prepayId;
        request.packageValue = req.packageValue;
        request.nonceStr = req.nonceStr;
        request.timeStamp = req.timeStamp;
        request.sign = req.sign;

        msgApi.sendReq(request);
    }

    /**
     * The same as the overload above, except that the bean's appId is used for both the API
     * instance and registration.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean req, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        //初始化WXAPIFactory
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, req.appId, true);
        //将该 app 注册到微信
        msgApi.registerApp(req.appId);
        PayReq request = new PayReq();

        request.appId = req.appId;
        request.partnerId = req.partnerId;
        request.prepayId = req.prepayId;
        request.packageValue = req.packageValue;
        request.nonceStr = req.nonceStr;
        request.timeStamp = req.timeStamp;
        request.sign = req.sign;

        msgApi.sendReq(request);
    }
}
