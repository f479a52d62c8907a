/*
 * Starts WeChat Pay requests and shows the outcome on a small result screen. weChatPay copies the
 * signed order fields from a CommonWeChatPayBean into a PayReq, stores the caller's WeChatCallback
 * in a static field and sends the request. WeChat later opens this activity, which passes the
 * intent to onResp. onResp reports each pay reply to the callback with WeChat's own error code and
 * writes a short message into the dialog layout. onNewIntent lets an instance that is already
 * running handle a later reply in the same way.
 */
package com.fenlelia.oem.wxapi;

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
 * 微信
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent, so a later reply goes through the same API
     * object.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Shared by every weChatPay call; onResp calls whichever callback was stored most recently.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // setIntent makes getIntent return the new reply rather than the intent that first started
        // the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen; the View parameter lets it act as a click handler.
     */
    public void ok(View view) {
        finish();
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        String result = "";
        // Only pay replies are handled; for any other type the callback is not called and the
        // message stays blank.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 means success and -2 means the user cancelled; any other code, say -1, reaches the
            // callback as 支付失败：其他异常。errCode:=-1 while the screen shows the text without the code.
            if (baseResp.errCode == 0) {
                result = "支付成功。";
                weChatCallback.back(baseResp.errCode, result);
            } else if (baseResp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                weChatCallback.back(baseResp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     *
     * @param context               上下文
     * @param wx_appid              应用id
     * @param commonWeChatPayBean   支付所需参数
     * @param callback              支付状态回调
     */
    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        // 将该app注册到微信
        api.registerApp(wx_appid);
        PayReq req = new PayReq();
        // Every signed field comes from the bean; this overload registers under wx_appid but takes
        // the request's appId from the bean.
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context               上下文
     * @param commonWeChatPayBean   支付所需参数
     * @param callback              支付状态回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Uses the bean's appId both to create the API and to register, so the bean is the only
        // source of ids.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        // 将该app注册到微信
        api.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }
}
