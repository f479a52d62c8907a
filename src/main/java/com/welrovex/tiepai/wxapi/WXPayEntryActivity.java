/*
 * Sends WeChat Pay requests and shows the outcome on a dialog-style screen. weChatPay saves the
 * caller's callback in a static field and sends a PayReq filled from a CommonWeChatPayBean. The
 * SDK result is handled through onCreate or onNewIntent, which both pass the intent to one IWXAPI.
 * onResp reacts only to pay responses, reporting the error code to the callback and writing a
 * message into the dialog. The screen stays until ok() finishes it.
 */
package com.welrovex.tiepai.wxapi;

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

    /**
     * Created once in onCreate and reused by onNewIntent.
     */
    private IWXAPI mIWXAPI;
    public static WeChatCallback weChatCallback;
    /**
     * Filled by onResp. The title is fixed text set in onCreate.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // setIntent keeps getIntent() in step with the intent just delivered to the reused
        // activity.
        setIntent(paramIntent);
        mIWXAPI.handleIntent(paramIntent, this);
    }

    public void ok(View view){
        finish();
    }


    @Override
    public void onReq(BaseReq baseReq) {
    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode==="+resp.errCode);
        // Other response types change nothing on screen and reach no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback receives the raw errCode: 0 is success, -2 is cancel, and any other
            // code is a failure. For -1 the callback text ends in "errCode:=-1", while the screen
            // shows the message without the code. A null callback is skipped.
            if(resp.errCode==0){
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            }else if(resp.errCode==-2){
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            }else{
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
                msg = "支付失败：其他异常。";
            }

            tvMsg.setText(msg);
        }
    }

    /**
     * The explicit appId drives createWXAPI and registerApp, while req.appId is taken from the
     * bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId			= payBean.appId;
        req.partnerId		= payBean.partnerId;
        req.prepayId		= payBean.prepayId;
        req.packageValue	= payBean.packageValue;
        req.nonceStr		= payBean.nonceStr;
        req.timeStamp		= payBean.timeStamp;
        req.sign			= payBean.sign;
        api.sendReq(req);
    }

    /**
     * Builds the same request as the other overload, with the bean's appId also used for
     * registration.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);

        PayReq req = new PayReq();
        req.appId			= payBean.appId;
        req.partnerId		= payBean.partnerId;
        req.prepayId		= payBean.prepayId;
        req.packageValue	= payBean.packageValue;
        req.nonceStr		= payBean.nonceStr;
        req.timeStamp		= payBean.timeStamp;
        req.sign			= payBean.sign;
        api.sendReq(req);
    }

}
