/*
 * Starts WeChat Pay payments and shows their result on a dialog-style screen. A caller invokes a
 * static weChatPay overload, which stores the callback in the shared static field, copies the
 * order fields from CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this
 * activity, and onCreate or onNewIntent passes the intent to the SDK. onResp writes a result
 * message to the screen and forwards WeChat's raw error code to the callback. onResp does not
 * close the screen; ok does.
 */
package com.pelbelia.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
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
    /**
     * Kept so that onNewIntent can hand later intents to the same SDK instance created in
     * onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay. The last call wins, and onResp uses it, when set, for every pay result.
     */
    public static WeChatCallback weChatCallback;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // tvMsg must be found before handleIntent below, because onResp may run inside that call
        // and writes to it.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when this activity is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    
    public void ok(View view) {
        finish();
    }
    
    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq baseReq) {
    
    }

    /**
     * 发送到微信请求的响应结果
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only responses of type 5 update the screen and callback; anything else is only logged.
        if (resp.getType() == 5) {
            String result = "";
            if (resp.errCode == 0) {
                result = "支付成功。";
                // The callback gets WeChat's raw error code rather than a mapped status, which is
                // 0 here.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                // The message reports -2 as the user cancelling.
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            
            } else {
                result = "支付失败：其他异常。";
                // Any other code falls here; for example, -1 calls back(-1,
                // "支付失败：其他异常。errCode:=-1").
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                
            }
            tvMsg.setText(result);
        }
    }
    
    public static void weChatPay(Context context, String WechatAPPID, CommonWeChatPayBean pd, WeChatCallback back) {
        // The callback is stored before sendReq so that the later onResp finds it.
        weChatCallback = back;
        // WechatAPPID creates and registers the API, while the request's appId still comes from
        // pd, so the two can differ.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WechatAPPID, true);
        wxApi.registerApp(WechatAPPID);
        PayReq request = new PayReq();
        request.appId = pd.appId;
        request.partnerId = pd.partnerId;
        request.prepayId = pd.prepayId;
        request.packageValue = pd.packageValue;
        request.nonceStr = pd.nonceStr;
        request.timeStamp = pd.timeStamp;
        request.sign = pd.sign;
        wxApi.sendReq(request);
    }
    
    public static void weChatPay(Context context, CommonWeChatPayBean pd, WeChatCallback back) {
        weChatCallback = back;
        // This builds the same request as the overload above, but pd.appId is used for the API,
        // the registration and the request.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, pd.appId, true);
        wxApi.registerApp(pd.appId);
        PayReq request = new PayReq();
        request.appId = pd.appId;
        request.partnerId = pd.partnerId;
        request.prepayId = pd.prepayId;
        request.packageValue = pd.packageValue;
        request.nonceStr = pd.nonceStr;
        request.timeStamp = pd.timeStamp;
        request.sign = pd.sign;
        wxApi.sendReq(request);
    }
}
