/*
 * Sends WeChat Pay requests and shows their result on a small dialog-style screen. The static
 * weChatPay overloads store the caller's callback in a shared static field, copy the order fields
 * from CommonWeChatPayBean into a PayReq, and send it. WeChat later starts this activity, which
 * hands the intent to the SDK so that onResp runs. onResp passes the raw SDK error code and a
 * message to the callback and shows the message on screen, and the user closes the screen through
 * ok.
 */
package com.dorvoza.oem.wxapi;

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
     * Set by weChatPay before the request is sent, and read by onResp. A later payment replaces
     * it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Uses the app id from the wx_appid resource. The instance is kept in a field so
        // onNewIntent can reuse it.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent when the running activity is reused for
        // a later result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }


    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only pay responses are handled, and errMsg starts as the cancel text, which covers -2.
        // For example, errCode -1 takes the last branch: the callback gets the text ending in
        // errCode:=-1, and the screen shows the general failure text.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String errMsg = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                errMsg = "支付成功。";
                weChatCallback.back(baseResp.errCode, "支付成功。");
            } else if (baseResp.errCode == -2) {
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                errMsg = "支付失败：其他异常。";
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(errMsg);
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param wxId            微信应用id
     * @param commonPayBean   微信支付参数
     * @param weChatCallback  微信支付回调
     */
    public static void weChatPay(Context context, String wxId, CommonWeChatPayBean commonPayBean, WeChatCallback weChatCallback) {
        //将 callback 值暂存， 让 onResp 访问到并返回结果
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The API is registered with wxId, while request.appId is taken from the bean.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxId, true);
        wxApi.registerApp(wxId); //将应用的appid注册到微信

        PayReq request = new PayReq(); //调用微信支付
        request.appId = commonPayBean.appId;
        request.partnerId = commonPayBean.partnerId;
        request.prepayId = commonPayBean.prepayId;
        request.packageValue = commonPayBean.packageValue;
        request.nonceStr = commonPayBean.nonceStr;
        request.timeStamp = commonPayBean.timeStamp;
        request.sign = commonPayBean.sign;
        wxApi.sendReq(request);
    }

    /**
     * 微信支付
     *
     * @param context
     * @param commonPayBean   微信支付参数
     * @param weChatCallback  微信支付回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonPayBean, WeChatCallback weChatCallback) {
        //将 callback 值暂存， 让 onResp 访问到并返回结果
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Same as the overload above, except that the bean's appId is used both for registering
        // and for the request.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, commonPayBean.appId, true);
        wxApi.registerApp(commonPayBean.appId); //将应用的appid注册到微信

        PayReq request = new PayReq(); //调用微信支付
        request.appId = commonPayBean.appId;
        request.partnerId = commonPayBean.partnerId;
        request.prepayId = commonPayBean.prepayId;
        request.packageValue = commonPayBean.packageValue;
        request.nonceStr = commonPayBean.nonceStr;
        request.timeStamp = commonPayBean.timeStamp;
        request.sign = commonPayBean.sign;
        wxApi.sendReq(request);
    }

}
