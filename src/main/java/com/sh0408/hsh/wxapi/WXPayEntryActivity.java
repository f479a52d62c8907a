/*
 * Sends a WeChat Pay request and displays the result in a dialog-style screen. weChatPay saves the
 * callback and copies the order fields from CommonWeChatPayBean into a PayReq. When WeChat
 * returns, this activity inflates its layout, hands the intent to the SDK, and onResp shows a
 * message and passes the raw error code to the callback when one is set. The user closes the
 * screen through ok.
 */
package com.sh0408.hsh.wxapi;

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
     * Shared by both weChatPay overloads; the latest caller replaces any earlier one. onResp skips
     * the call while it is null but still updates the screen.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Must be bound before handleIntent runs, because onResp sets its text.
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent and handling it again lets a result sent to a running instance
        // update the message and call back.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Closes the screen; the result handler leaves it open so the user can read the message.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only payment responses are handled; other types leave the layout's default text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str = "支付失败：您取消了当前支付。";
            // The callback receives the SDK code unchanged. With errCode -3, for example, the
            // screen reads "支付失败：其他异常。" and the callback gets -3 with "errCode:=-3" appended.
            if (resp.errCode == 0) {
                //支付成功
                str = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付成功。");
                }
            } else if (resp.errCode == -2) {
                //支付失败
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                //支付失败
                str = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(str);
        }
    }


    /**
     * Registration uses the wxAppId argument, while the request takes its app id from data.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        msgApi.registerApp(wxAppId);
        PayReq request = new PayReq();
        request.appId = data.appId;
        request.partnerId = data.partnerId;
        request.prepayId = data.prepayId;
        request.packageValue = data.packageValue;
        request.nonceStr = data.nonceStr;
        request.timeStamp = data.timeStamp;
        request.sign = data.sign;
        msgApi.sendReq(request);
    }

    /**
     * Same steps, but data.appId is used both to create and register the API and in the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, data.appId, true);
        msgApi.registerApp(data.appId);
        PayReq request = new PayReq();
        request.appId = data.appId;
        request.partnerId = data.partnerId;
        request.prepayId = data.prepayId;
        request.packageValue = data.packageValue;
        request.nonceStr = data.nonceStr;
        request.timeStamp = data.timeStamp;
        request.sign = data.sign;
        msgApi.sendReq(request);
    }
}
