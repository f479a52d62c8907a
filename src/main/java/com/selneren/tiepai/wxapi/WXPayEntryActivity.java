/*
 * Starts WeChat Pay with order fields prepared elsewhere and shows the outcome in a small result
 * dialog. weChatPay stores the caller's callback in a static field and sends a PayReq. WeChat then
 * opens this activity, which inflates the dialog and hands its intent to the SDK, and onResp
 * passes the raw error code and a message to the callback and writes a message into the dialog.
 * The dialog stays open until ok is called.
 */
package com.selneren.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI mIWXAPI;

    /**
     * Set by both weChatPay overloads and read by onResp in the activity WeChat starts later; each
     * new payment replaces it.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Reads the reply with the wx_appid resource, not with the app id passed to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent, and handleIntent then
        // delivers its payment reply to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Ignores its View argument and closes the result dialog.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Non-payment replies are ignored, leaving the dialog message as the layout set it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // 0 is success and -2 is user cancel; any other code, e.g. -1, takes the last branch
            // and is appended to the callback text as "errCode:=-1". The callback gets
            // resp.errCode itself, not a mapped status.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
            }

            // The dialog shows only the short text; just the callback message for other failures
            // carries the code.
            tvMsg.setText(msg);
        }
    }

    /**
     * The appId argument creates and registers the API, while the request's own appId comes from
     * the bean; if the two differ, WeChat is registered under one id and asked to pay under the
     * other.
     */
    public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean wxPayBeans, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, appId, true);
        mIWXAPI.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = wxPayBeans.appId;
        req.partnerId = wxPayBeans.partnerId;
        req.prepayId = wxPayBeans.prepayId;
        req.packageValue = wxPayBeans.packageValue;
        req.nonceStr = wxPayBeans.nonceStr;
        req.timeStamp = wxPayBeans.timeStamp;
        req.sign = wxPayBeans.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * Sends the same request as the overload above, but uses the bean's appId for creation,
     * registration and the request alike.
     */
    public static void weChatPay(Context mContext,CommonWeChatPayBean wxPayBeans,WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, wxPayBeans.appId, true);
        mIWXAPI.registerApp(wxPayBeans.appId);
        final PayReq req = new PayReq();
        req.appId = wxPayBeans.appId;
        req.partnerId = wxPayBeans.partnerId;
        req.prepayId = wxPayBeans.prepayId;
        req.packageValue = wxPayBeans.packageValue;
        req.nonceStr = wxPayBeans.nonceStr;
        req.timeStamp = wxPayBeans.timeStamp;
        req.sign = wxPayBeans.sign;
        mIWXAPI.sendReq(req);
    }


}
