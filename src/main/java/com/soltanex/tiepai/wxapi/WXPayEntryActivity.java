/*
 * Starts a WeChat Pay request and shows its outcome on a dialog-style screen. A static weChatPay
 * overload stores the caller's callback in the shared static field and sends a PayReq built from
 * the pay bean. WeChat then opens this activity, whose onCreate or onNewIntent gives the intent to
 * the SDK, and the SDK calls onResp. onResp reports pay replies to the callback, when one is set,
 * and to the on-screen message.
 */
package com.soltanex.tiepai.wxapi;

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
 * 微信支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new reply. handleIntent then delivers it to onResp
        // on this same instance, which updates tvMsg.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Matches the signature Android needs for a method named in a layout's onClick attribute. It
     * is the only place where this activity finishes itself.
     */
    public void ok(View view) {
        finish();
    }

    //这个方法在 微信支付之后的回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other reply types are ignored and leave the message text unchanged.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX ){
            String result = "";
            // Unlike the login activity's 1/2/3 codes, the callback here receives resp.errCode
            // itself.
            if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                result = "支付成功。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            }else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                result = "支付失败：您取消了当前支付。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            }else{
                result = "支付失败：其他异常。" ;
                // The callback gets the code appended. For example, errCode -5 gives the callback
                // "支付失败：其他异常。errCode:=-5", while tvMsg shows the text without the code.
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。" + "errCode:="+resp.errCode);
            }
            tvMsg.setText(result);

        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 调起微信支付
     *
     * @param payBean 微信支付实体类
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Replaces any earlier callback, so only the caller of the latest payment is notified.
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // 将该app注册到微信
        mIWXAPI.registerApp(wxAppId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        // All seven PayReq fields are taken unchanged from payBean, which must be non-null. The
        // result arrives later through onResp.
        mIWXAPI.sendReq(request);
    }

    /**
     * 调起微信支付
     *
     * @param payBean 微信支付实体类
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Unlike the overload above, payBean.appId is used both to register the SDK and in the
        // request.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        // 将该app注册到微信
        mIWXAPI.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        mIWXAPI.sendReq(request);
    }
}
