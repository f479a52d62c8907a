/*
 * Sends WeChat Pay requests, then shows the result in a dialog-style activity and forwards it to
 * the caller. A static weChatPay overload saves the caller's WeChatCallback in the shared static
 * field and sends a PayReq copied field by field from a CommonWeChatPayBean. WeChat then opens
 * this activity, and onCreate or onNewIntent hands the intent to the SDK, which calls onResp.
 * onResp passes the raw error code and a message to the callback and writes matching text into the
 * dialog, which stays open until ok runs.
 */
package com.drasatia.tp.wxapi;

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
    /**
     * Shared between weChatPay and the activity instance that later gets the response; each new
     * payment replaces it.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);

        TextView title = (TextView) findViewById(com.od.R.id.title);

        title.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);


        // 通过WXAPIFactory工厂，获取IWXAPI的示例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() current when the running instance is reused; it
        // is then parsed just as in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * onResp never finishes the activity, so in the code shown only this method closes the result
     * dialog.
     */
    public void ok(View v) {
        finish();
    }


    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; other types are logged and leave the text as it is.
        // Example: errCode 0 gives back(0, success text), -2 gives back(-2, cancel text), and -1
        // falls to the last branch with a message ending in errCode:=-1.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String str = "支付失败：您取消了当前支付。";
            int errCode = resp.errCode;
            if (errCode == 0) {
                str = "支付成功。";
                //回调其他页面
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                //回调其他页面
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                str = "支付失败：您取消了当前支付。";
            } else {
                //支付失败回调其他页面
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);

                str = "支付失败：其他异常。";
            }

            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wechatAPPId, final CommonWeChatPayBean payBean, WeChatCallback callBack) {
        // Stored before sendReq so the later onResp reaches this caller.
        weChatCallback = callBack;
        // This overload creates and registers the API with the passed app id, while the request's
        // appId still comes from the bean.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wechatAPPId, true);
        iwxapi.registerApp(wechatAPPId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        iwxapi.sendReq(req);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, final CommonWeChatPayBean payBean, WeChatCallback callBack) {
        // Uses the bean's appId both to create and register the API and for the request itself.
        weChatCallback = callBack;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        iwxapi.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        iwxapi.sendReq(req);
    }
}
