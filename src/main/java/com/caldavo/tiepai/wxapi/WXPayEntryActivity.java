/*
 * Sends WeChat Pay requests and shows their result on a dialog-style screen. weChatPay stores the
 * caller's WeChatCallback in a shared static field and sends a PayReq copied field by field from
 * the bean. WeChat then starts or reuses this activity, and onCreate or onNewIntent passes the
 * intent to handleIntent. onResp reports the pay outcome to the callback and writes it into the
 * message view, and the screen stays open until ok runs.
 */
package com.caldavo.tiepai.wxapi;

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
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvMessage = findViewById(com.od.R.id.title);
        tvMessage.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        // onResp writes into tvMsg, so the views are looked up before the intent is handled.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this delivery, then handles
        // it the same way onCreate does when the activity is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result;
        // Only pay responses are handled, and other types leave the screen unchanged. The raw
        // errCode goes to the callback: 0 is success, -2 is cancel and anything else is failure.
        // For example, -1 shows the generic failure text, while the callback message ends in
        // errCode:=-1.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * Registers and creates the api with the appid argument, while the request's appId still comes
     * from the bean.
     */
    public static void weChatPay(Context mContext, String appid, CommonWeChatPayBean wxBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid, true);
        api.registerApp(appid);

        PayReq request = new PayReq();
        request.appId = wxBean.appId;
        request.partnerId = wxBean.partnerId;
        request.prepayId = wxBean.prepayId;
        request.packageValue = wxBean.packageValue;
        request.nonceStr = wxBean.nonceStr;
        request.timeStamp = wxBean.timeStamp;
        request.sign = wxBean.sign;
        api.sendReq(request);
    }

    /**
     * Uses the bean's appId both to register and inside the request.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean wxBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxBean.appId, true);
        api.registerApp(wxBean.appId);

        PayReq request = new PayReq();
        request.appId = wxBean.appId;
        request.partnerId = wxBean.partnerId;
        request.prepayId = wxBean.prepayId;
        request.packageValue = wxBean.packageValue;
        request.nonceStr = wxBean.nonceStr;
        request.timeStamp = wxBean.timeStamp;
        request.sign = wxBean.sign;
        api.sendReq(request);
    }
}
