/*
 * Displays and reports the result of a WeChat Pay request. The two weChatPay overloads save the
 * caller's WeChatCallback and send a PayReq filled from a CommonWeChatPayBean. When WeChat
 * returns, this activity decodes the result intent, either at creation or in onNewIntent if it is
 * already running. onResp then passes WeChat's errCode and a message to the callback and puts the
 * message into the dialog, which ok dismisses.
 */
package com.welmebex.oem.wxapi;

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
    private TextView tvMsg;
    /**
     * Kept from onCreate so that a later intent delivered through onNewIntent is decoded with the
     * same SDK instance.
     */
    private IWXAPI mIWXAPI;
    /**
     * Set by weChatPay; onResp skips it when null, so a result that arrives without a prior
     * weChatPay call is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        // The title view is looked up through com.od.R, while the layout and message view use this
        // app's R.
        TextView tvTiltle = findViewById(com.od.R.id.title);
        tvTiltle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After setIntent, getIntent returns this newer intent rather than the original one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its single View parameter matches what an XML android:onClick handler requires; it simply
     * finishes the dialog.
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
        String result = "";
        // Responses of any type other than pay leave the dialog empty and the callback uncalled.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // WeChat's errCode is forwarded unchanged: 0 means success, -2 a cancel by the user,
            // and anything else gets the generic text. For example, -1 adds errCode:=-1 to the
            // callback message, but the dialog shows the text without the code.
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            tvMsg.setText(result);
        }
    }


    /**
     * Creates and registers the API under wxAppid, while the request's own appId comes from the
     * bean; the remaining bean fields map one-to-one onto PayReq.
     */
    public static void weChatPay(Context context, String wxAppid, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid, true);
        api.registerApp(wxAppid);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }


    /**
     * Identical to the overload above, except that bean.appId also serves as the id for creating
     * and registering the API.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

}
