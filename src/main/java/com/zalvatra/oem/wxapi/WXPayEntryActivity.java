/*
 * Starts WeChat Pay requests and shows the outcome in a small dialog layout. weChatPay fills a
 * PayReq from a CommonWeChatPayBean, saves the callback in a static field and sends the request.
 * WeChat then launches this activity, which inflates alert_dialog and hands its intent to an
 * IWXAPI. onResp puts a message into tvMsg and, when a callback is set, passes it the raw errCode.
 * The activity stays open until ok finishes it, and onNewIntent delivers later results to the same
 * instance.
 */
package com.zalvatra.oem.wxapi;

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
    /**
     * Set up in onCreate and reused in onNewIntent, which only reaches an instance that has
     * already been created.
     */
    private IWXAPI mIWXAPI;
    /**
     * Written by both weChatPay overloads and read by onResp; it can be null, and each use below
     * checks for that.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg= (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so getIntent returns the latest result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Takes a View so it has the signature an android:onClick handler needs.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===",  "===resp.errCode==="+resp.errCode);
        String msg="";
        // Responses of any other type are ignored and leave the message text as it was.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            if (resp.errCode == 0){
                // With no callback set, the result is shown only in the dialog; the errCode goes
                // through unchanged (0 here, -2 on cancel).
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");//成功
                msg="支付成功。";//成功
            }else if (resp.errCode == -2){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");//用户取消
                msg="支付失败：您取消了当前支付。";//用户取消
            }else {
                msg="支付失败：其他异常。";//其他异常
                // Example: errCode -1 shows "支付失败：其他异常。" and passes "支付失败：其他异常。errCode:=-1" to the
                // callback.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,msg+"errCode:="+resp.errCode);//其他异常
            }
            tvMsg.setText(msg);
        }
    }

    //微信支付
    public static void weChatPay(Context context, String APPID, CommonWeChatPayBean wxBean, WeChatCallback callback) {
        weChatCallback=callback;
        // Creates and registers the API with the explicit APPID, while the PayReq appId comes from
        // the bean; the two are not checked against each other.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPID, true);
        api.registerApp(APPID);
        PayReq request = new PayReq();
        request.appId = wxBean.appId;
        request.partnerId = wxBean.partnerId;
        request.prepayId = wxBean.prepayId;
        request.packageValue = wxBean.packageValue;
        request.nonceStr = wxBean.nonceStr;
        request.timeStamp = wxBean.timeStamp;
        request.sign = wxBean.sign;
        // The outcome is delivered later to onResp in a new WXPayEntryActivity instance.
        api.sendReq(request);

    }
    //微信支付
    public static void weChatPay(Context context, CommonWeChatPayBean wxBean, WeChatCallback callback) {
        weChatCallback=callback;
        // Uses the bean's appId for creating and registering the API as well as for the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxBean.appId, true);
        api.registerApp(wxBean.appId);
        PayReq request = new PayReq();
        request.appId = wxBean.appId;
        request.partnerId = wxBean.partnerId;
        request.prepayId = wxBean.prepayId;
        request.packageValue = wxBean.packageValue;
        request.nonceStr = wxBean.nonceStr;
        request.timeStamp = wxBean.timeStamp;
        request.sign = wxBean.sign;
        api.sendReq(request);

    }

}
