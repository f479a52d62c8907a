/*
 * Sends a WeChat Pay request and shows the payment result when WeChat starts this activity with
 * the response. Each weChatPay overload stores the callback in a static field, registers an app
 * id, copies the bean's seven payment fields into a PayReq and sends it. onCreate inflates a
 * dialog layout and passes the launching intent to the SDK; onNewIntent does the same for a
 * response delivered to an existing instance. onResp handles only pay responses: it forwards
 * WeChat's raw error code with a message to the callback and shows the message text. The page
 * stays open until ok closes it.
 */
package com.beldanor.tiepai.wxapi;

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
 * @Description: 用于处理微信支付操作
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Message view in the dialog layout; only onResp writes it.
     */
    private TextView tvMsg;

    /**
     * Set by weChatPay before sending; onResp skips it when it is null, as after the process was
     * restarted.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Kept so onNewIntent can reuse it. It is created in onCreate, so onNewIntent relies on
     * onCreate having run first.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain both the title view and alert_message, and it must be set before
        // findViewById.
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * 启动支付验证
     *
     * @param context      上下文
     * @param getAppId     注册到微信的appId
     * @param commonPayBean 微信支付信息
     */
    public static void weChatPay(Context context, String getAppId, CommonWeChatPayBean commonPayBean, WeChatCallback weChatCallback) {
        // Replaces any callback left by an earlier payment that has not answered yet.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        //通过WXAPIFactory工厂获取IWXApI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, getAppId, true);
        //将应用的appId注册到微信
        api.registerApp(getAppId);
        PayReq req = new PayReq();
        // The bean's appId goes into the request even if it differs from getAppId, which is the id
        // registered above.
        req.appId = commonPayBean.appId;
        req.partnerId = commonPayBean.partnerId;
        req.prepayId = commonPayBean.prepayId;
        req.packageValue = commonPayBean.packageValue;
        req.nonceStr = commonPayBean.nonceStr;
        req.timeStamp = commonPayBean.timeStamp;
        req.sign = commonPayBean.sign;
        api.sendReq(req);
    }

    /**
     * 启动支付验证
     *
     * @param context      上下文
     * @param commonPayBean 微信支付信息
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        //通过WXAPIFactory工厂获取IWXApI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonPayBean.appId, true);
        //将应用的appId注册到微信
        api.registerApp(commonPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonPayBean.appId;
        req.partnerId = commonPayBean.partnerId;
        req.prepayId = commonPayBean.prepayId;
        req.packageValue = commonPayBean.packageValue;
        req.nonceStr = commonPayBean.nonceStr;
        req.timeStamp = commonPayBean.timeStamp;
        req.sign = commonPayBean.sign;
        api.sendReq(req);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so later getIntent calls return the response just handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 关闭支付结果页
     *
     * @param view
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result = "";
        // Any other response type leaves the text unset and the callback uncalled.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {  //支付返回
            switch (resp.errCode) {
                // The raw WeChat code is passed on: 0 is success and -2 is cancel. Any other code,
                // for example -1, sends "支付失败：其他异常。errCode:=-1" to the callback while the screen
                // shows the text without the code.
                case 0:
                    result = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    break;
                case -2:
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    break;
                default:
                    result = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            // Written only for pay responses, after the callback has run.
            tvMsg.setText(result);
        }
    }
}
