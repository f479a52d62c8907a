/*
 * Starts WeChat payments from an order bean and shows the payment result on a dialog-style screen,
 * also passing it to a WeChatCallback kept in a static field. weChatPay stores the callback and
 * sends a PayReq. When WeChat answers, this activity is started or gets a new intent, the SDK
 * calls onResp, and for pay responses the result text is shown and sent to the callback with the
 * raw SDK error code. The screen stays open until ok is called.
 */
package com.belteria.oem.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the same API object for later deliveries.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // The message view that onResp fills with the result text.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }
      
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer delivery instead of the intent
        // that first started the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
  
    @Override  
    public void onReq(BaseReq req) {  
  
    }

    /**
     * The only place this activity finishes itself; the View parameter matches the click-handler
     * form that layout onClick attributes use.
     */
    public void ok(View view){
        finish();
    }
  
    @Override  
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result ="";
        // Only pay responses update the screen; any other type leaves the message unchanged and
        // calls no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Codes are passed on unchanged: 0 means success, -2 means the user cancelled, and
            // anything else is a failure. For example, errCode -1 gives the callback the failure
            // text followed by errCode:=-1, while the screen shows only the failure text.
            if (resp.errCode ==0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            }else if (resp.errCode == -2){
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result);
            }else{
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,result+"errCode:="+resp.errCode);
            }
            tvMsg.setText(result);
        }
    }
    /**
     * Each weChatPay call overwrites this field, so only the most recent payer is notified.
     */
    public static WeChatCallback weChatCallback;

    /**
     * The appId argument is used for createWXAPI and registerApp, while the request's own appId
     * comes from the bean, so the two values can differ.
     */
    public static void weChatPay(Context context,String appId,CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI= WXAPIFactory.createWXAPI(context, appId,true);
        mIWXAPI.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * Uses the bean's appId both for registration and for the request; all seven PayReq fields are
     * copied from the bean as they are.
     */
    public static void weChatPay(Context context,CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI= WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId,true);
        mIWXAPI.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        mIWXAPI.sendReq(req);
    }
}
