/*
 * Starts WeChat payments and shows their outcome in a dialog-style activity. A static weChatPay
 * overload stores the caller's callback in a shared field, copies the prepared order fields from
 * the payment bean into a PayReq and sends it. WeChat later starts this activity, whose onCreate
 * or onNewIntent passes the intent to the SDK, which calls onResp. onResp chooses a message,
 * forwards it with the raw errCode to the callback when one is set, and writes it into the dialog.
 * The activity stays open until ok is called.
 */
package com.mk2022.msmk.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by weChatPay; a payment response arriving while it is null is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Created in onCreate and reused by onNewIntent, which therefore relies on onCreate having run
     * first.
     */
    private IWXAPI mIWXAPI;
    /**
     * The dialog's message view; onResp writes the payment result into it.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id is looked up through com.od.R and the message id through the app's own R;
        // both views must exist in the alert_dialog layout.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        // handleIntent can call onResp, which writes to tvMsg, so tvMsg is looked up before this
        // call.
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the newest response, then
        // handles it with the handle from onCreate when the activity is reused.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so that it can serve as a click handler; it closes the dialog.
     */
    public void ok(View view) {
        finish();
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only responses of type 5 are handled. Any other type leaves the dialog text unchanged
        // and calls no callback.
        if (baseResp.getType() == 5) {
            String msg = "支付失败：您取消了当前支付。";
            // Unlike the login activity, the callback receives the SDK errCode itself, for example
            // 0 on success, together with a message. In the final branch the code is appended to
            // the message, so errCode -1 ends in "errCode:=-1".
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付成功。");
            } else if(baseResp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。");
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Records the callback, registers the given app id and sends a PayReq whose fields are copied
     * one to one from the bean. The bean's appId goes into the request even if it differs from
     * WECHAT_APP_ID.
     */
    public static void weChatPay(Context context, String WECHAT_APP_ID,CommonWeChatPayBean wxPayBean,WeChatCallback weChatCallback1){
        weChatCallback = weChatCallback1;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID,true);
        api.registerApp(WECHAT_APP_ID);
        PayReq req = new PayReq();
        req.appId = wxPayBean.appId;

        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        api.sendReq(req);
    }

    /**
     * Does the same as the overload above, but uses the bean's appId both to create and to
     * register the API handle, so callers do not pass it separately.
     */
    public static void weChatPay(Context context,CommonWeChatPayBean wxPayBean,WeChatCallback weChatCallback1){
        weChatCallback = weChatCallback1;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxPayBean.appId,true);
        api.registerApp(wxPayBean.appId);
        PayReq req = new PayReq();
        req.appId = wxPayBean.appId;

        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        api.sendReq(req);
    }
}
