/*
 * Starts WeChat Pay requests and shows their result on a dialog-style screen. A weChatPay overload
 * stores the caller's WeChatCallback in the static field, copies the order fields of a
 * CommonWeChatPayBean into a PayReq and sends it. When WeChat returns, onCreate or onNewIntent
 * passes the Intent to the SDK, which calls onResp. onResp reports the raw result code to the
 * callback and writes a message into tvMsg, and the screen stays open until ok is called.
 */
package com.sh1223.hmsh.wxapi;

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

/**
 * 用途：微信支付操作回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // Looked up before handleIntent runs, because onResp writes to this view during that call.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // 通过WXAPIFactory工厂获取IWXApI的示例
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        // 处理微信回调的Intent
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * Handles a result delivered to an existing instance: setIntent keeps getIntent current, and
     * the mIWXAPI created in onCreate parses the new Intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler; it is the only place this screen finishes
     * itself.
     */
    public void ok(View view) {
        finish();
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; any other type changes neither the text nor the
        // callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback gets the SDK code itself, not the 1/2/3 scheme of WXEntryActivity: 0
            // means success and -2 means the user cancelled. Any other code, for example -1, is
            // sent with the code appended, so the message ends in errCode:=-1.
            if (resp.errCode == 0) {
                //0 表示支付成功
                msg = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg);
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
                }
            }
            // The screen shows the message without the appended code.
            tvMsg.setText(msg);
        }

    }

    /**
     * 微信支付
     */
    private IWXAPI mIWXAPI;
    public static WeChatCallback weChatCallback;

    // 调起微信支付的方法
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean weChatPayBean, final WeChatCallback weChatCallback) {
        // Registers with the passed wxAppId, while the PayReq carries weChatPayBean.appId; the two
        // are not compared.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mIWXAPI.registerApp(wxAppId);
        PayReq payReq = new PayReq();
        payReq.appId = weChatPayBean.appId;
        payReq.partnerId = weChatPayBean.partnerId;
        payReq.prepayId = weChatPayBean.prepayId;
        payReq.packageValue = weChatPayBean.packageValue;
        payReq.nonceStr = weChatPayBean.nonceStr;
        payReq.timeStamp = weChatPayBean.timeStamp;
        payReq.sign = weChatPayBean.sign;
        // The PayReq fields are copied one to one from the bean, and the outcome comes back
        // through onResp, not from this call.
        mIWXAPI.sendReq(payReq);
    }

    /**
     * @param context         上下文
     * @param weChatPayBean   普通微信支付实体
     * @param weChatCallback  微信回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, final WeChatCallback weChatCallback) {
        // Same as the other overload, except that the bean's appId is used both to register and in
        // the request.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        mIWXAPI.registerApp(weChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = weChatPayBean.appId;
        payReq.partnerId = weChatPayBean.partnerId;
        payReq.prepayId = weChatPayBean.prepayId;
        payReq.packageValue = weChatPayBean.packageValue;
        payReq.nonceStr = weChatPayBean.nonceStr;
        payReq.timeStamp = weChatPayBean.timeStamp;
        payReq.sign = weChatPayBean.sign;
        mIWXAPI.sendReq(payReq);
    }
}
