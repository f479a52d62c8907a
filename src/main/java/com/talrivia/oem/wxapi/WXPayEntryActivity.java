/*
 * Launches WeChat Pay and displays the outcome on a dialog-style screen. A weChatPay overload
 * saves the callback in the shared static field, registers the app id and sends a PayReq filled
 * from the bean's fields. WeChat then opens this activity, whose onCreate or onNewIntent passes
 * the intent to the SDK, which calls onResp. onResp sends the raw error code to the callback and
 * sets the dialog message, and the screen remains until ok is called.
 */
package com.talrivia.oem.wxapi;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        // IWXAPI 是第三方app和微信通信的openapi接口
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // When an already running instance gets a new intent, onCreate is skipped, so it is
        // handled here; setIntent makes getIntent return the new one.
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view){
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    public static WeChatCallback weChatCallback;
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);

        // Non-payment responses are ignored and the text stays as it was. The callback gets the
        // SDK error code directly rather than the 1/2/3 scheme of the login activity. 0 means
        // success and -2 means cancelled; any other value, such as -1, sends
        // "支付失败：其他异常。errCode:=-1" to the callback while the screen shows just the generic message.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }

            tvMsg.setText(result);
        }
    }

    /**
     * 唤起微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);//将该app注册到微信
        PayReq request = new PayReq();

        request.appId = bean.appId;//appid
        request.partnerId = bean.partnerId;//商户号
        request.prepayId = bean.prepayId;//预付订单
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;

        iwxapi.sendReq(request);
    }

    /**
     * 唤起微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        // Both registration and the request use bean.appId here; the other overload registers its
        // appId parameter but still puts bean.appId in the request.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        iwxapi.registerApp(bean.appId);//将该app注册到微信
        PayReq request = new PayReq();

        request.appId = bean.appId;//appid
        request.partnerId = bean.partnerId;//商户号
        request.prepayId = bean.prepayId;//预付订单
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;

        iwxapi.sendReq(request);
    }
}
