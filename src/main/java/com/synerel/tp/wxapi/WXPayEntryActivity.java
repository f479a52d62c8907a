/*
 * Sends WeChat Pay requests and shows their outcome in a small dialog-style activity. weChatPay
 * stores the caller's callback in the static weChatCallback and sends a PayReq copied field by
 * field from a CommonWeChatPayBean. The SDK then delivers the result to this activity, where
 * onCreate or onNewIntent hands the intent to handleIntent and the SDK calls onResp. onResp passes
 * the raw errCode and a message to the callback and writes a tip into tvMsg. The activity stays
 * open until ok finishes it.
 */
package com.synerel.tp.wxapi;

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
 * <微信支付>
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static slot overwritten by each weChatPay call. onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    private IWXAPI mIWXAPI;

    /**
     * Set in onCreate before handleIntent runs, so onResp can write the result into it.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.alert_dialog);
        TextView tvTitle = this.findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = this.findViewById(R.id.alert_message);

        // Uses the wx_appid string resource, while the weChatPay overloads register with an id
        // passed in or taken from the bean.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so later getIntent calls see the new intent rather than the one
        // that created the activity.
        this.setIntent(intent);
        // Results that arrive while this instance already exists also reach onResp.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The public (View) signature is the form an android:onClick layout attribute requires.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored, and tvMsg keeps whatever text the layout gave
        // it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tip = "";
            if (resp.errCode == 0) {
                // The callback gets the SDK's errCode unchanged: 0 means success, -2 means
                // cancelled, and any other code, such as -1, reaches the last branch with the code
                // appended to the message.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                tip = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                tip = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                tip = "支付失败：其他异常。";
            }
            // Only the callback's message includes the errCode; the on-screen tip leaves it out.
            tvMsg.setText(tip);
        }
    }

    /**
     * 微信支付  生成订单后
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean data, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // registerApp uses the appId argument, while req.appId below is copied from data.appId.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        PayReq req = new PayReq();
        //APPID 微信分配的公众账号ID(企业号corpid即为此appId)
        req.appId = data.appId;
        //商家号
        req.partnerId = data.partnerId;
        //预付款 ID
        req.prepayId = data.prepayId;
        //商家根据财付通文档填写的数据和签名
        req.packageValue = data.packageValue;
        //随机串，防重发
        req.nonceStr = data.nonceStr;
        //时间戳，防重发
        req.timeStamp = data.timeStamp;
        //商家根据 微信开放平台文档对数据做的签名
        req.sign = data.sign;
        wxapi.sendReq(req);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses one id, data.appId, to create the API, to register and to build the
        // request.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, data.appId, true);
        wxapi.registerApp(data.appId);
        PayReq req = new PayReq();
        //APPID 微信分配的公众账号ID(企业号corpid即为此appId)
        req.appId = data.appId;
        //商家号
        req.partnerId = data.partnerId;
        //预付款 ID
        req.prepayId = data.prepayId;
        //商家根据财付通文档填写的数据和签名
        req.packageValue = data.packageValue;
        //随机串，防重发
        req.nonceStr = data.nonceStr;
        //时间戳，防重发
        req.timeStamp = data.timeStamp;
        //商家根据 微信开放平台文档对数据做的签名
        req.sign = data.sign;
        wxapi.sendReq(req);

    }

}
