/*
 * Starts WeChat Pay requests and shows their outcome on a dialog-styled screen. Each weChatPay
 * overload stores the caller's WeChatCallback statically, registers the app, and sends a PayReq
 * filled from a CommonWeChatPayBean. When WeChat returns, onCreate or onNewIntent passes the
 * intent to the SDK, which calls onResp. onResp builds a result message, hands it with the raw
 * errCode to the callback when one is set, and shows it in the dialog. The ok method closes the
 * screen.
 */
package com.sy0422.syb.wxapi;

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
     * Built in onCreate and used again in onNewIntent, so onNewIntent relies on onCreate having
     * run first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * A static field shared by all pay calls: the most recent caller is notified, and onResp
     * checks it for null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title id is resolved through a different R class than the message id; the layout
        // must provide both.
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest result delivered to this running instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter fits a click-handler signature; it just closes the screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses that are not pay responses change nothing here.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String codeMsg;
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                codeMsg = "支付成功。";

                if (weChatCallback != null) {
                    // The callback receives WeChat's errCode as is, not the 1, 2 or 3 codes used
                    // for login.
                    weChatCallback.back(baseResp.errCode,"支付成功。");
                }

                // 表示用户未输入支付密码,取消支付
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                codeMsg = "支付失败：您取消了当前支付。";

                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。");
                }

            } else {
                codeMsg = "支付失败：其他异常。";

                if (weChatCallback != null) {
                    // For example, errCode -1 is reported as "支付失败：其他异常。errCode:=-1", while the
                    // screen shows the shorter text.
                    weChatCallback.back(baseResp.errCode, "支付失败：其他异常。" + "errCode:=" + baseResp.errCode);
                }
            }

            tvMsg.setText(codeMsg);
        }
    }


    /**
     * 发起微信支付
     *
     * @param mContext
     * @param appId    在微信开放平台上申请的appid
     * @param bean     支付数据
     */
    public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;// 微信开放平台审核通过的应用APPID
        request.partnerId = bean.partnerId;// 微信支付分配的商户号
        request.prepayId = bean.prepayId;// 预支付订单号
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;// 随机字符串
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;// 签名
        api.sendReq(request);
    }

    /**
     * Identical except that bean.appId serves for both registration and the request.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;// 微信开放平台审核通过的应用APPID
        request.partnerId = bean.partnerId;// 微信支付分配的商户号
        request.prepayId = bean.prepayId;// 预支付订单号
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;// 随机字符串
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;// 签名
        api.sendReq(request);
    }

}
