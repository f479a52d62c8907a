/*
 * Starts WeChat Pay and presents its result in a dialog-style screen, also reporting the result to
 * the caller. Either weChatPay overload saves the caller's WeChatCallback in a static field, fills
 * a PayReq from the fields of CommonWeChatPayBean, and sends it. WeChat then launches this
 * activity or sends it a new intent; onCreate or onNewIntent forwards that intent to the SDK,
 * which calls onResp. For pay responses only, onResp gives the callback the raw SDK errCode with a
 * message and shows the message in tvMsg. The screen stays open until ok is called.
 */
package com.rm2020.youpinhuitao0802.wxapi;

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
     * Written by both weChatPay overloads and read in onResp, which checks it for null before
     * calling it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Held as a field so that onNewIntent uses the same instance as onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the views below can be looked up.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // This comes after tvMsg is assigned, because onResp writes the result into that view.
        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest delivery before handleIntent parses it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the View parameter of a click handler and closes the screen; nothing else shown here
     * finishes the activity.
     */
    public void ok(View view) {
        finish();
    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Responses that are not payments are skipped, with no callback and no text change.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int erroCode = resp.errCode;
            String text = "支付失败：您取消了当前支付。";
            // The raw SDK code is passed on, for example 0 for success and -2 for cancel, not a
            // mapped 1, 2 or 3.
            if (erroCode == BaseResp.ErrCode.ERR_OK) {
                text = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, text);
                }
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                text = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, text);
                }
            } else {
                // For any other code, for example -1, the screen shows the plain text, while the
                // callback string adds the code, as in errCode:=-1.
                text = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(text);
        }
    }

    /**
     * 调用微信支付
     */
    public static void weChatPay(Context mContext, String mWechatAppid, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Stored before sending, since the result comes back to a new activity instance.
        weChatCallback = callback;

        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mWechatAppid, true);
        //将应用的appid注册到微信
        api.registerApp(mWechatAppid);

        // The bean's fields are copied into the PayReq unchanged.
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

    /**
     * 调用微信支付
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // The app id comes from payBean.appId, so the registered id always equals req.appId.
        weChatCallback = callback;
        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, payBean.appId, true);
        //将应用的appid注册到微信
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

    /**
     * Requests started by WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {

    }
}
