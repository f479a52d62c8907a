/*
 * Sends WeChat Pay requests and displays their result. weChatPay stores the caller's callback
 * statically, fills a PayReq from a CommonWeChatPayBean and sends it. When WeChat reopens the app
 * through this activity, the intent goes through the SDK to onResp. onResp first forwards the
 * response to the UnifyPayPlugin WeChat listener, then reports the error code to the callback and
 * shows a message. The screen closes only through ok.
 */
package com.peltaza.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
     * Stored so that onNewIntent can dispatch further results with the API built in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // This title id comes from com.od.R and the message id from the app's R. Both views must
        // exist in alert_dialog for the setText calls to work.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current. handleIntent then sends the new
        // result to onResp on this existing instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * The View parameter fits the signature of a layout click handler. The screen stays open until
     * this is called.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response, whatever its type, goes to the UnifyPayPlugin listener first, before the
        // pay-type check below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Used only inside the pay-type block; other responses leave the message view unchanged.
        String msg = "支付失败";
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The raw errCode is forwarded: 0 means success, -2 means cancel, and any other value
            // means failure. Example: errCode -1 calls back(-1, "支付失败：其他异常。errCode:=-1"), and the
            // screen shows the text without the code.
            if (baseResp.errCode == 0) {
                weChatCallback.back(baseResp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (baseResp.errCode == -2) {
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                msg = "支付失败：其他异常。";
            }

            tvMsg.setText(msg);
        }
    }

    /**
     * Registers and builds the request with the bean's own appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wechatPayBean, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayBean.appId, true);
        api.registerApp(wechatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = wechatPayBean.appId;
        req.partnerId = wechatPayBean.partnerId;
        req.prepayId = wechatPayBean.prepayId;
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp;
        req.sign = wechatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * The appId argument is used only to create and register the API. req.appId is taken from
     * wxPay.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPay, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = wxPay.appId;
        req.partnerId = wxPay.partnerId;
        req.prepayId = wxPay.prepayId;
        req.packageValue = wxPay.packageValue;
        req.nonceStr = wxPay.nonceStr;
        req.timeStamp = wxPay.timeStamp;
        req.sign = wxPay.sign;
        api.sendReq(req);
    }
}
