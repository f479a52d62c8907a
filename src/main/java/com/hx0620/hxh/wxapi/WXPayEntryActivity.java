/*
 * Starts WeChat Pay requests and reports their results both to the UnifyPayPlugin listener and to
 * a static callback, then shows the result on a dialog screen. weChatPay saves the callback and
 * sends a PayReq built from a CommonWeChatPayBean. WeChat reopens this activity, whose intent goes
 * to the SDK in onCreate and again in onNewIntent. The SDK calls onResp, which forwards the
 * response, reports the code and a message, and sets the dialog text. The screen closes only
 * through ok.
 */
package com.hx0620.hxh.wxapi;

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
     * Message view of the dialog, set by onResp to the payment outcome.
     */
    private TextView tvMsg;

    public static WeChatCallback weChatCallback;

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run first.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView title = (TextView) this.findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) this.findViewById(R.id.alert_message);

        this.mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));

        this.mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest delivery before the SDK parses it.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result dialog; this is the only place in the class that finishes the activity.
     */
    public void ok(View v) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Passes every response, pay or not, to the UnifyPayPlugin WX listener before the local
        // handling.
        UnifyPayPlugin.getInstance(WXPayEntryActivity.this).getWXListener().onResponse(this, baseResp);

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // The callback and the dialog text change only for pay responses.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Replaced in each branch below.
            String f = "支付失败：您取消了当前支付。";

            // The raw code goes to the callback. 0 is success and -2 is cancelled. Any other code,
            // for example -1, sends a message ending in "errCode:=-1", while the dialog shows the
            // text without the code.
            if (baseResp.errCode == 0) {
                weChatCallback.back(baseResp.errCode, "支付成功。");
                f = "支付成功。";
            } else if (baseResp.errCode == -2) {
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                f = "支付失败：您取消了当前支付。";
            } else {
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                f = "支付失败：其他异常。";
            }
            tvMsg.setText(f);
        }
    }


    /**
     * 微信支付方法
     *
     * @param context        Activity对象
     * @param appId          APPID ---- 与后台证书保持一致
     * @param commonWeChatPayBean 微信支付需要的部分参数
     * @param weChatCallback 微信支付回调通知更新UI
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {

        // The appId argument only creates and registers the API object; the request's own appId
        // comes from the bean.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);


    }


    /**
     * Same as the other overload, except that registration also uses the bean's appId, so a single
     * value drives both.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        wxapi.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);


    }
}
