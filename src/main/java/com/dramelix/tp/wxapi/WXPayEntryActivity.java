/*
 * Starts WeChat payments and shows their result. weChatPay copies a CommonWeChatPayBean into a
 * PayReq, stores the caller's callback in a static field and sends the request. The SDK later
 * opens this activity, and onCreate or onNewIntent passes the intent to onResp. onResp reports the
 * errCode and a message to the callback and writes the message into the dialog; closing is left to
 * ok.
 */
package com.dramelix.tp.wxapi;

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
     * Created in onCreate and reused by onNewIntent for later intents to the same instance.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);


        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Bound before the intent is handled, since onResp writes the result here.
        tvMsg = findViewById(R.id.alert_message);


        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before its result is dispatched to
        // this existing instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Has the View parameter Android requires of a click handler named in a layout.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        LogHelper.INSTANCE.i( "data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; other types leave the text and the callback
        // unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "支付成功。";
                weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                // Only this branch adds the code to the callback text. For example, errCode 7
                // gives 支付失败：其他异常。errCode:=7, while the dialog shows the message without it.
                weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    public static void weChatPay(Context context, String appid, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid, true);
        // Registers the given appid, while the request carries the bean's appId. The other
        // overload uses the bean's appId for both.
        wxapi.registerApp(appid);

        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        wxapi.sendReq(req);

    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        wxapi.registerApp(payBean.appId);

        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        wxapi.sendReq(req);

    }


}
