/*
 * Sends WeChat payment requests and shows their outcome in a dialog layout. weChatPay saves the
 * callback in the static field, fills a PayReq from a CommonWeChatPayBean and sends it. WeChat
 * then brings up this activity, and onCreate, or onNewIntent if the activity already exists,
 * passes the intent to the SDK. The SDK calls onResp, which sets the message text and hands the
 * raw error code to the callback. The activity closes only through ok.
 */
package com.lanvivik.oem.wxapi;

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
     * Created once in onCreate, so onNewIntent can reuse the same instance.
     */
    private IWXAPI mIWXAPI;

    /**
     * The alert_message view that onResp writes the result text into.
     */
    private TextView tvMsg;
    //回调支付结果
    public static WeChatCallback weChatCallback;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id is taken from com.od.R, while the layout and message id come from this
        // app's R.
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent before parsing it means getIntent returns this intent. A
        // result delivered to an existing instance is still handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter lets it act as a click handler. It is the only call to finish in this
     * class.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        String result = "";
        // Responses of any other type are ignored: no text change and no callback.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 is success and -2 is a user cancel. The callback receives errCode as is. For
            // example, a cancel arrives as back(-2, message).
            if (baseResp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                // Other codes show the generic failure text on screen, while the callback message
                // appends the code. For example, -1 ends with errCode:=-1.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(result);
        }
    }


    /**
     * @param mContext     上下文
     * @param weChatAppId  APPID在微信开发平台注册应用的APPID
     * @param payInfoBean json后台返回并与后台一起协商确定
     */
    public static void weChatPay(Context mContext, String weChatAppId, CommonWeChatPayBean payInfoBean, WeChatCallback weChatCallback) {

        // The callback is saved before sending, so onResp can report to it. weChatAppId is used to
        // create and register the API, while the request's own appId comes from payInfoBean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatAppId, true);
        api.registerApp(weChatAppId);
        // The seven order fields are copied unchanged. Nothing here validates or computes them.
        PayReq request = new PayReq();
        request.appId = payInfoBean.appId;
        request.partnerId = payInfoBean.partnerId;
        request.prepayId = payInfoBean.prepayId;
        request.packageValue = payInfoBean.packageValue;
        request.nonceStr = payInfoBean.nonceStr;
        request.timeStamp = payInfoBean.timeStamp;
        request.sign = payInfoBean.sign;
        api.sendReq(request);
    }


    /**
     * Identical to the overload above, except that payInfoBean.appId is used for creating and
     * registering the API too.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean payInfoBean, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, payInfoBean.appId, true);
        api.registerApp(payInfoBean.appId);
        PayReq request = new PayReq();
        request.appId = payInfoBean.appId;
        request.partnerId = payInfoBean.partnerId;
        request.prepayId = payInfoBean.prepayId;
        request.packageValue = payInfoBean.packageValue;
        request.nonceStr = payInfoBean.nonceStr;
        request.timeStamp = payInfoBean.timeStamp;
        request.sign = payInfoBean.sign;
        api.sendReq(request);
    }

}
