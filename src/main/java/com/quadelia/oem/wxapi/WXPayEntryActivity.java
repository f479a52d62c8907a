/*
 * Sends WeChat Pay orders and displays the outcome on an alert-dialog screen. A static weChatPay
 * stores the caller's callback, copies seven signed fields from a CommonWeChatPayBean into a
 * PayReq and sends it. WeChat then delivers the result to this activity through onCreate or
 * onNewIntent, which pass it to the SDK so that onResp runs. onResp shows a message and reports
 * the code, and the screen stays until ok closes it.
 */
package com.quadelia.oem.wxapi;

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
    /**
     * Static and shared by both weChatPay overloads; the latest call wins, and a result with none
     * set is only shown on screen.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the views are looked up. The title is fixed to the
        // Chinese text for "payment result".
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // tvMsg is already bound here, because handing the intent over leads to onResp, which
        // writes to it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest result when this instance is reused.
        // The API object from onCreate is reused for it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Its single View parameter fits an android:onClick layout attribute. The activity does not
     * finish itself after a result.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Any reply of another type is ignored, leaving the screen text unchanged and the callback
        // unused.
        if (baseResp.getType() != 5) {
            return;
        }

        String msg;
        // The callback always gets the raw error code, not a mapped status. For example, an
        // unknown code 3 gets "其他异常。errCode:=3", while the screen shows the text without the code.
        if (baseResp.errCode == 0) {
            msg = "支付成功。";
            if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
        } else if (baseResp.errCode == -2) {
            msg = "支付失败：您取消了当前支付。";
            if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
        } else {
            msg = "支付失败：其他异常。";
            if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
        }
        tvMsg.setText(msg);
    }

    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // The API is built and registered with the appId parameter, but the PayReq's appId still
        // comes from the bean, so the two can differ.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true); // 第二个参数是指你应用在微信开放平台上的AppID
        iwxapi.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Uses the bean's appId both to build the API and in the PayReq, so no separate id is
        // needed.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true); // 第二个参数是指你应用在微信开放平台上的AppID
        iwxapi.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxapi.sendReq(request);
    }

}
