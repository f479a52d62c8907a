/*
 * Starts WeChat payments from static helpers and shows their outcome in a message view that opens
 * when the WeChat SDK returns the reply. A helper stores the caller's callback in a static field,
 * registers an app id and sends a PayReq copied field by field from the bean. The activity hands
 * its intent to the SDK in onCreate, or in onNewIntent when already running. onResp then writes
 * the result to the message view and passes it to the stored callback.
 */
package com.valvivo.tiepai.wxapi;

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
    private IWXAPI mIWXAPI;
    private TextView tvMsg;


    /**
     * Set by weChatPay, and the last caller wins. onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);
        TextView title = (TextView) this.findViewById(com.od.R.id.title);
        title.setText("支付结果");

        this.tvMsg = (TextView) this.findViewById(R.id.alert_message);

        // Unlike the helpers, this reads the app id from string resources and uses the
        // two-argument factory overload.
        this.mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        this.mIWXAPI.handleIntent(this.getIntent(), this);

    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current, and handleIntent processes a reply delivered to an
        // instance that is already open.
        this.setIntent(intent);
        this.mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; no callback is made here, since onResp has already reported the
     * result.
     */
    public void ok(View v) {
        this.finish();
    }

    public void onReq(BaseReq req) {
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only replies of type 5 are handled; any other type leaves the message view unchanged and
        // makes no callback.
        if (resp.getType() == 5) {
            String result = "";
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                // Other codes add the raw code for the caller only; for example, errCode -1 sends
                // the message plus "errCode:=-1", while the screen shows the message alone.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            this.tvMsg.setText(result);
        }
    }


    /**
     * Registers wxKey, which may differ from the bean's appId that goes into the request itself.
     */
    public static void weChatPay(Context context, String wxKey, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatReturn) {
        weChatCallback = weChatReturn;

        IWXAPI weChatApi = WXAPIFactory.createWXAPI(context, wxKey, true);

        weChatApi.registerApp(wxKey);

        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        weChatApi.sendReq(payReq);
    }

    /**
     * Uses the bean's appId both for the factory and registration and inside the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatReturn) {
        weChatCallback = weChatReturn;

        IWXAPI weChatApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);

        weChatApi.registerApp(commonWeChatPayBean.appId);

        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        weChatApi.sendReq(payReq);
    }
}
