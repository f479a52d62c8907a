/*
 * Launches WeChat Pay and displays the payment result on a dialog-style screen. weChatPay saves
 * the caller's callback in the static field and sends a PayReq copied from a CommonWeChatPayBean.
 * When WeChat opens this activity, onCreate and onNewIntent pass the intent to the SDK, and onResp
 * handles the result. onResp first forwards every response to UnifyPayPlugin's WeChat listener,
 * then reports pay results to the callback with WeChat's raw error code and shows the message. The
 * screen stays until ok closes it.
 */
package com.ty0707.tysm.wxapi;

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
     * Filled by onResp with the text shown to the user.
     */
    private TextView tvMsg;
    private IWXAPI mIWXAPI;

    /**
     * Set by weChatPay and read by onResp, which null-checks it before each call.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // The views are bound first because handleIntent may call onResp immediately, and onResp
        // writes to tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent data) {
        super.onNewIntent(data);
        // Replaces the stored intent so getIntent stays current, then lets the SDK dispatch the
        // new result through the same API object.
        setIntent(data);
        mIWXAPI.handleIntent(data, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Ends the result screen. The View argument matches an XML click handler.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs before the type check, so UnifyPayPlugin sees every response, not only pay
        // responses.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Non-pay responses stop here, after the forwarding above.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String resultMsg = "支付失败：您取消了当前支付。";

            // For example, 0 sends the success text and -2 sends the cancel text, both with their
            // code. Any other code, such as -1, sends the generic failure text with "errCode:=-1"
            // appended, while tvMsg shows it without the code.
            if (resp.errCode == 0) {
                resultMsg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,resultMsg);
            } else if (resp.errCode == -2) {
                resultMsg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,resultMsg);
            } else {
                resultMsg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,resultMsg + "errCode:=" + resp.errCode);
            }
            //显示支付消息
            tvMsg.setText(resultMsg);
        }
    }


    /**
     * The appId argument is used only for creating and registering the API object. Every PayReq
     * field, request.appId included, is copied from the bean.
     */
    public static void weChatPay(Context context,String appId,CommonWeChatPayBean commonWeChatPayBean,WeChatCallback callback) {
        weChatCallback=callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;//微信支付appid
        request.partnerId = commonWeChatPayBean.partnerId;//微信支付商户号
        request.prepayId = commonWeChatPayBean.prepayId;//预支付码
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;//随机字符串
        request.timeStamp = commonWeChatPayBean.timeStamp;//时间戳
        request.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(request);
    }


    /**
     * Same as the overload above, but registration also uses the bean's appId.
     */
    public static void weChatPay(Context context,CommonWeChatPayBean commonWeChatPayBean,WeChatCallback callback) {
        weChatCallback=callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        msgApi.registerApp(commonWeChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;//微信支付appid
        request.partnerId = commonWeChatPayBean.partnerId;//微信支付商户号
        request.prepayId = commonWeChatPayBean.prepayId;//预支付码
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;//随机字符串
        request.timeStamp = commonWeChatPayBean.timeStamp;//时间戳
        request.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(request);
    }
}
