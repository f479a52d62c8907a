/*
 * Sends WeChat Pay requests and displays the result. A static weChatPay overload saves the
 * callback, registers an app id and sends a PayReq filled from a CommonWeChatPayBean. When WeChat
 * returns, this activity shows a dialog-style layout and hands the intent to the SDK. onResp
 * forwards the error code and a message to the saved callback and sets the message text. ok closes
 * the screen.
 */
package com.rm2020.oneshangcheng.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        //标题显示支付结果
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        //支付结果
        tvMsg = findViewById(R.id.alert_message);

        //注册
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Dispatching happens after the message view is found, so onResp can write to it.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. handleIntent processes a reply delivered to an
        // existing instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its public void signature with a View parameter fits a layout click attribute.
     */
    public void ok(View view) {
        finish();
    }


    @Override
    public void onResp(BaseResp baseResp) {
        //微信终端返回给第三方的关于支付结果的结构体
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
        // Non-pay replies are ignored and the message view stays empty. Code 0 reports success and
        // -2 cancellation. Any other code, for example -1, passes -1 and a text ending
        // "errCode:=-1" to the callback, while the screen shows only the generic failure line.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            if (baseResp.errCode == 0) {
                weChatCallback.back(baseResp.errCode,"支付成功。");
                msg = "支付成功。";
            } else if (baseResp.errCode == -2) {
                weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            } else {
                weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     *
     * @param weChatAppId 微信appId
     */
    public static void weChatPay(Context context,String weChatAppId, CommonWeChatPayBean wxPayBean,WeChatCallback callback) {
        // The separate weChatAppId creates and registers the API, while payReq.appId is copied
        // from the bean.
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        iwxapi.registerApp(weChatAppId);
        PayReq payReq = new PayReq();
        payReq.appId = wxPayBean.appId;
        payReq.partnerId = wxPayBean.partnerId;
        payReq.prepayId = wxPayBean.prepayId;
        payReq.packageValue = wxPayBean.packageValue;
        payReq.nonceStr = wxPayBean.nonceStr;
        payReq.timeStamp = wxPayBean.timeStamp;
        payReq.sign = wxPayBean.sign;
        iwxapi.sendReq(payReq);
    }

    /**
     * 微信支付
     *
     * @param wxPayBean
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean,WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        // The bean's appId serves both for registration and inside the request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
        iwxapi.registerApp(wxPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = wxPayBean.appId;
        payReq.partnerId = wxPayBean.partnerId;
        payReq.prepayId = wxPayBean.prepayId;
        payReq.packageValue = wxPayBean.packageValue;
        payReq.nonceStr = wxPayBean.nonceStr;
        payReq.timeStamp = wxPayBean.timeStamp;
        payReq.sign = wxPayBean.sign;
        iwxapi.sendReq(payReq);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

}
