/*
 * Starts WeChat payments and shows their result. weChatPay stores the caller's callback in a
 * static field and sends a PayReq copied field by field from a CommonWeChatPayBean. The SDK then
 * delivers the result to this activity through onCreate, or through onNewIntent when an existing
 * instance is reused. onResp forwards the raw error code and a message to the callback and writes
 * the message into the dialog layout, which stays open until ok finishes it.
 */
package com.alrilix.oem.wxapi;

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
     * Shared between the static weChatPay calls and whichever instance receives the result; each
     * weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback ;
    private TextView tvMsg;
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle cb) {
        super.onCreate(cb);
        setContentView(R.layout.alert_dialog);

        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Kept in a field so onNewIntent can reuse it for later result intents.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent instead of the one that created the
        // activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Only closes the result dialog; it takes a View so it can serve as a click handler.
     */
    public void ok(View v) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 得到微信支付返回
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
        // Responses of other types are ignored and leave the message view unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tv = "";
            //支付成功
            if (baseResp.errCode == 0) {
                tv = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,tv);
            } else {
                //支付取消
                if(baseResp.errCode==-2)
                {
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。");
                    tv = "支付失败：您取消了当前支付。";
                }
                else//其他异常
                {
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode);
                    tv = "支付失败：其他异常。";
                }
            }
            tvMsg.setText(tv);
        }
    }

    /**
     * Registers the SDK under wxAppId, although the request's own appId still comes from payBean.
     */
    public static void weChatPay(Context context, String wxAppId,CommonWeChatPayBean payBean, WeChatCallback wcb) {
        weChatCallback = wcb ;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId,true);
        api.registerApp(wxAppId);
        final PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }
    /**
     * Uses payBean.appId both to register the SDK and in the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback wcb) {
        weChatCallback = wcb ;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId,true);
        api.registerApp(payBean.appId);
        final PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }
}
