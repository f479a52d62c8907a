/*
 * Sends WeChat Pay requests and shows the outcome on a dialog-style screen. Each weChatPay
 * overload keeps the caller's WeChatCallback in a shared static field, fills a PayReq from a
 * CommonWeChatPayBean, and sends it. WeChat then starts this activity: onCreate, or onNewIntent
 * when the activity is already running, hands the intent to handleIntent, which calls onResp.
 * onResp forwards the raw result code with a message to the stored callback and shows the message.
 * The screen remains until ok finishes it.
 */
package com.dordetia.tp.wxapi;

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
     * Static and overwritten by each weChatPay call; only the latest payment's callback is
     * notified. onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    /**
     * Built in onCreate from the wx_appid resource and used again by onNewIntent for later
     * results.
     */
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id is taken from com.od.R and the message id from this app's R. The
        // alert_dialog layout must contain both views, or findViewById returns null.
        TextView title = ((TextView) findViewById(com.od.R.id.title));
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid)); //自己的appid
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the newest result, which
        // handleIntent then passes to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Has the View parameter required of layout onClick handlers and just closes the result
     * screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode==="+baseResp.errCode);
        // Responses of any other type change neither the text nor the callback.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "";
            // The SDK code is passed through as-is: 0 is success and -2 is a user cancel. Any
            // other code, for example -1, gets "errCode:=-1" appended to the callback message.
            if (baseResp.errCode == 0) {
                result = "支付成功。";
                // Each branch checks for a callback on its own, so the result text is still shown
                // when none was stored.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else if (baseResp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result + "errCode:=" + baseResp.errCode);
            }
            // The displayed text never includes the appended code.
            tvMsg.setText(result);
        }
    }

    /**
     * Creates and registers the API with the APPID argument, while the request's appId is copied
     * from the bean.
     */
    public static void weChatPay(final Context context, String APPID, CommonWeChatPayBean commonWeChatPayBean, final WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, APPID, true);
        iwxapi.registerApp(APPID);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId= commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        // The payment outcome is not returned here; it comes back later through onResp.
        iwxapi.sendReq(request);
    }

    /**
     * Same as the overload above, but the bean's appId is used both to create the API and to
     * register it.
     */
    public static void weChatPay(final Context context, CommonWeChatPayBean commonWeChatPayBean, final WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        iwxapi.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId= commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;

        iwxapi.sendReq(request);
    }

}
