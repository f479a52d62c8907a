/*
 * Sends a WeChat Pay request and displays the result. weChatPay saves the callback in a static
 * field, fills a PayReq from the payment bean and sends it. WeChat later opens this activity,
 * which shows a dialog-style layout and hands the intent to the SDK in onCreate or onNewIntent;
 * the SDK then calls onResp. onResp passes the raw error code and a message to the saved callback
 * and sets the dialog text. The activity closes only when ok is called.
 */
package com.brivitec.oem.wxapi;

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
 * 微信支付响应事件
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * A field so that onNewIntent can reuse the instance created in onCreate; it stays null until
     * onCreate runs.
     */
    private IWXAPI mIWXAPI;
    /**
     * Shared by the static weChatPay calls and the activity. Each new payment overwrites it, and
     * nothing here clears it.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id is looked up in com.od.R, while the layout and message id come from the
        // app's R.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("\u652f\u4ed8\u7ed3\u679c");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // The app id comes from the string resource rather than from the payment bean.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads return this payment result and not the
        // intent that first opened the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result dialog. The View parameter fits the signature Android needs for an onClick
     * handler declared in a layout.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /*
     * 微信支付结果回调到onResp方法
     */
    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
        // Any other response type is ignored and leaves the dialog text as it was.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The callback receives the raw errCode, not a status of 1, 2 or 3. A code such as -1
            // reaches the last branch, whose callback message includes the code while the dialog
            // text leaves it out.
            if(baseResp.errCode==0){//支付成功
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"\u652f\u4ed8\u6210\u529f\u3002");
                tvMsg.setText("\u652f\u4ed8\u6210\u529f\u3002");
            }else if(baseResp.errCode==-2){//支付取消
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"\u652f\u4ed8\u5931\u8d25\uff1a\u60a8\u53d6\u6d88\u4e86\u5f53\u524d\u652f\u4ed8\u3002");
                tvMsg.setText("\u652f\u4ed8\u5931\u8d25\uff1a\u60a8\u53d6\u6d88\u4e86\u5f53\u524d\u652f\u4ed8\u3002");
            }else{//其他异常
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"\u652f\u4ed8\u5931\u8d25\uff1a\u5176\u4ed6\u5f02\u5e38\u3002errCode:="+baseResp.errCode);
                tvMsg.setText("\u652f\u4ed8\u5931\u8d25\uff1a\u5176\u4ed6\u5f02\u5e38\u3002");
            }
        }
    }


    /**
     * @param activity
     * @param appId         微信appid
     * @param bean
     * @param weChatCallback 支付结果回调
     */
    public static void weChatPay(Context activity, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        // Saved before sending so onResp can find it when WeChat returns.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(activity, appId, true);
        // Registers appId while the request's appId comes from the bean; if "x" is passed and the
        // bean holds "y", WeChat is registered with x but the payment carries y.
        mWeixinAPI.registerApp(appId);

        // Every payment field, sign included, is copied as is from the bean. No signing happens
        // here, so the bean must already be signed.
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        mWeixinAPI.sendReq(request);
    }

    /**
     * Same as the overload above, but payBean.appId serves for both registration and the request,
     * so the two ids always match.
     */
    public static void weChatPay(final Context activity, final CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(activity, payBean.appId, true);
        mWeixinAPI.registerApp(payBean.appId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        mWeixinAPI.sendReq(request);
    }
}
