/*
 * Sends WeChat payment requests and displays their result in a dialog-style activity. weChatPay
 * keeps the caller's callback in a static field and sends a PayReq filled from a server-supplied
 * bean. When WeChat returns, onCreate, or onNewIntent for a reused instance, passes the intent to
 * the SDK, which calls onResp. For pay replies, onResp chooses a message by error code, gives the
 * raw code to the callback if one is set, and shows the message until ok closes the activity.
 */
package com.pelbenor.tiepai.wxapi;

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
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Separate from the WXEntryActivity slot; only the latest weChatPay caller is notified, and a
     * null here is skipped in onResp.
     */
    public static WeChatCallback weChatCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Built once per instance so onNewIntent can reuse it.
        mIWXAPI=WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the latest launch for this reused
        // instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View, so a layout click attribute can invoke it. It only finishes.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Non-payment replies are ignored, and the message text stays as set by the layout.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // Example: 0 gives "支付成功。". -2 keeps the initial cancel text. Another code such as -1
            // shows "支付失败：其他异常。" and sends the callback a message ending "errCode:=-1". The
            // callback always receives the original code.
            if (resp.errCode==0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            }else if(resp.errCode==-2){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            }else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            // Runs for every pay reply, with or without a callback.
            tvMsg.setText(msg);
        }
    }

    /**
     * 发起微信支付
     */
    public static void weChatPay(Context context,final String appid,CommonWeChatPayBean payBean,WeChatCallback callback) {
        weChatCallback = callback;
        // Registered with the appid argument, while the request body uses payBean.appId.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appid,true);
        iwxapi.registerApp(appid);
        PayReq req = new PayReq();
        // Fields are copied verbatim from the server bean. No signing happens here.
        req.appId = payBean.appId;
        //服务器返回的商户号
        req.partnerId =payBean.partnerId;
        //服务器返回的支付订单号
        req.prepayId = payBean.prepayId;
        //固定值
        req.packageValue = payBean.packageValue;
        //随机字符串，不长于32位
        req.nonceStr = payBean.nonceStr;
        //时间搓
        req.timeStamp = payBean.timeStamp;
        //服务器返回的签名sign
        req.sign = payBean.sign;
        iwxapi.sendReq(req);
    }


    /**
     * 发起微信支付
     */
    public static void weChatPay(Context context,CommonWeChatPayBean payBean,WeChatCallback callback) {
        weChatCallback = callback;
        // Unlike the overload above, payBean.appId serves for both registration and the request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,payBean.appId,true);
        iwxapi.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        //服务器返回的商户号
        req.partnerId =payBean.partnerId;
        //服务器返回的支付订单号
        req.prepayId = payBean.prepayId;
        //固定值
        req.packageValue = payBean.packageValue;
        //随机字符串，不长于32位
        req.nonceStr = payBean.nonceStr;
        //时间搓
        req.timeStamp = payBean.timeStamp;
        //服务器返回的签名sign
        req.sign = payBean.sign;
        iwxapi.sendReq(req);
    }

}
