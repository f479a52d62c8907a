/*
 * Starts WeChat payments and shows their result in a dialog-style screen. The weChatPay overloads
 * store a WeChatCallback in a static field, register an app id and send a PayReq copied field by
 * field from a CommonWeChatPayBean. WeChat then delivers the result here: onCreate or onNewIntent
 * passes the intent to the SDK, and onResp writes a message into the dialog and forwards the raw
 * error code to the callback when one is set. The ok handler closes the screen.
 */
package com.zx0811.zxhg.wxapi;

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

    private IWXAPI mIWXAPI;

    /**
     * Overwritten by every weChatPay call; onResp checks it for null, so a result with no stored
     * callback only updates the dialog text.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R and the message id from the app's R, so the
        // alert_dialog layout must contain both views or these lookups return null.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Kept in a field so onNewIntent can reuse it when the running activity receives another
        // result.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result being handled now.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Has the public View-argument signature that an XML onClick attribute needs; it only closes
     * the activity.
     */
    public void ok(View ignore) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        //判断是否是微信支付的回调
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // 0 reports success and -2 reports a user cancel; any other code, for example -1, sets
            // the dialog to the other-error text and sends -1 with a message ending in
            // "errCode:=-1".
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * The explicit appID is used to create and register the API, while request.appId still comes
     * from the bean, so the two can differ.
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean wxPayBean,
                                 WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);

        PayReq request = new PayReq();//调用微信支付
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId = wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr = wxPayBean.nonceStr;
        request.timeStamp = wxPayBean.timeStamp;
        request.sign = wxPayBean.sign;
        api.sendReq(request);
    }

    /**
     * Takes the app id from the bean for both registration and the request, so the bean's appId
     * must be filled in.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
        api.registerApp(wxPayBean.appId);

        PayReq request = new PayReq();//调用微信支付
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId = wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr = wxPayBean.nonceStr;
        request.timeStamp = wxPayBean.timeStamp;
        request.sign = wxPayBean.sign;
        api.sendReq(request);
    }
}
