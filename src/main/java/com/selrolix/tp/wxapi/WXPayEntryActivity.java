/*
 * Receives WeChat payment results and shows them in a dialog. weChatPay copies the fields of a
 * CommonWeChatPayBean into a PayReq, stores the caller's callback in a static field and sends the
 * request. WeChat then starts this activity, which hands its intent to the SDK in onCreate or
 * onNewIntent so that onResp runs. onResp passes the raw error code and a message to the callback
 * and writes a shorter message into the dialog, which stays open until ok closes it.
 */
package com.selrolix.tp.wxapi;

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
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the intent just handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
        String msg = "";
        // Responses of any other type change neither the text nor the callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Codes map to 0 success, -2 user cancel and anything else failure; the callback gets
            // the raw code, so code -1 yields back(-1, "...errCode:=-1"), while the dialog text
            // omits the code.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context mActivity, String appId, CommonWeChatPayBean result , WeChatCallback callback) {
        // This overload creates and registers the API with the appId argument, while request.appId
        // comes from the bean; the other overload uses the bean's appId for all three.
        weChatCallback=callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, appId, true);
        wxapi.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = result.appId;
        request.partnerId = result.partnerId;
        request.prepayId = result.prepayId;
        request.packageValue = result.packageValue;
        request.nonceStr =result.nonceStr;
        request.timeStamp = result.timeStamp;
        request.sign = result.sign;
        wxapi.sendReq(request);
    }

    /**
     * Same flow as the overload above, with the bean's appId used for creating, registering and
     * the request.
     */
    public static void weChatPay(Context mActivity, CommonWeChatPayBean result , WeChatCallback callback) {
        weChatCallback=callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mActivity, result.appId, true);
        wxapi.registerApp(result.appId);

        PayReq request = new PayReq();
        request.appId = result.appId;
        request.partnerId = result.partnerId;
        request.prepayId = result.prepayId;
        request.packageValue = result.packageValue;
        request.nonceStr =result.nonceStr;
        request.timeStamp = result.timeStamp;
        request.sign = result.sign;
        wxapi.sendReq(request);
    }
}
