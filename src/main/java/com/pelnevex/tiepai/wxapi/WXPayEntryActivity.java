/*
 * Launches WeChat Pay for a prepared order and reports the outcome both in a dialog and to a
 * caller's callback. A weChatPay overload saves the callback in the shared static field, fills a
 * PayReq from CommonWeChatPayBean and sends it. WeChat then opens this activity with the
 * alert_dialog layout titled 支付结果. onResp first hands every response to UnifyPayPlugin's WeChat
 * listener; then, for pay responses only, it writes a message into the dialog and passes WeChat's
 * error code and a message to the callback.
 */
package com.pelnevex.tiepai.wxapi;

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
     * Reused by onNewIntent, so the activity can handle a fresh intent without being recreated.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // The app id comes from the wx_appid resource, without the signature-check flag.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current before the SDK dispatches the new intent to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the View-taking signature an XML onClick handler needs, and only finishes the activity.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * 微信发送的请求将回调到onReq()方法
     * 发送到微信请求的响应结果将回调到onResp()方法
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * 微信发送的请求将回调到onReq()方法
     * 发送到微信请求的响应结果将回调到onResp()方法
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Runs before the type check, so UnifyPayPlugin's listener receives every response,
        // including non-pay ones, before the code below reads it.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses of other types leave the dialog and the callback unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            //支付成功
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                //支付取消
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            // tvMsg is bound in onCreate, so this relies on the layout having been set first.
            tvMsg.setText(msg);
        }
    }

    /**
     * Shared by both weChatPay overloads and read in onResp; never cleared here.
     */
    public static WeChatCallback weChatCallback;

    /**
     * 调起微信支付
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean mChatPayBean, WeChatCallback weChatCallback) {
        // appID only creates and registers the API; the PayReq's appId comes from the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appID, true);
        //将应用的appId注册到微信
        mIWXAPI.registerApp(appID);
        // The order fields are copied from the bean unchanged; nothing is computed or verified
        // here.
        PayReq request = new PayReq();
        request.appId = mChatPayBean.appId;
        request.partnerId = mChatPayBean.partnerId;
        request.prepayId = mChatPayBean.prepayId;
        request.packageValue = mChatPayBean.packageValue;
        request.nonceStr = mChatPayBean.nonceStr;
        request.timeStamp = mChatPayBean.timeStamp;
        request.sign = mChatPayBean.sign;
        mIWXAPI.sendReq(request);
    }

    /**
     * 调起微信支付
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean mChatPayBean, WeChatCallback weChatCallback) {
        // Like the overload above, except that the bean's appId is used for creation, registration
        // and the request alike.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, mChatPayBean.appId, true);
        //将应用的appId注册到微信
        mIWXAPI.registerApp(mChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = mChatPayBean.appId;
        request.partnerId = mChatPayBean.partnerId;
        request.prepayId = mChatPayBean.prepayId;
        request.packageValue = mChatPayBean.packageValue;
        request.nonceStr = mChatPayBean.nonceStr;
        request.timeStamp = mChatPayBean.timeStamp;
        request.sign = mChatPayBean.sign;
        mIWXAPI.sendReq(request);
    }
}
