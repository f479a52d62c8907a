/*
 * Shows the result of a WeChat OpenSDK payment and reports it to a callback the caller supplies.
 * Each weChatPay overload saves the callback and sends a PayReq filled from a CommonWeChatPayBean.
 * The SDK then starts this activity, which inflates a dialog layout and hands its intent to the
 * SDK, which calls onResp. onResp acts only on pay-type responses: it picks a message by error
 * code, passes the code and message to the callback when one is set, and shows the message. The
 * activity does not finish itself; ok closes it.
 */
package com.sg0721.sgj.wxapi;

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

/*
 * 微信支付
 * */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by either weChatPay overload and read in onResp; a later payment replaces an earlier
     * one's callback.
     */
    public static WeChatCallback weChatCallback; //回调接口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView textView = findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and handleIntent then
        // dispatches that intent's response to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Closes the result dialog; the View argument is not used.
     */
    public void ok(View v){
        WXPayEntryActivity.this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of other types are ignored, and the dialog text stays unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The callback gets the raw error code rather than the login activity's 1/2/3 scheme:
            // 0 on success, ERR_USER_CANCEL on cancel, and the SDK's own code in every other case.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // Only this branch adds the code to the callback text. For errCode -1 the callback
                // receives the message followed by errCode:=-1, while the dialog shows the message
                // alone.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg+"errCode:="+resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * The appId parameter is used to create and register the API, while the request's own appId
     * comes from payBean; the overload below uses payBean.appId for both.
     */
    public static void weChatPay(Context activity, String appId, CommonWeChatPayBean payBean, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        // The payment outcome arrives later, in onResp of this activity.
        api.sendReq(req);
    }

    public static void weChatPay( Context activity, CommonWeChatPayBean payBean, WeChatCallback back ) {
        weChatCallback = back;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, payBean.appId, true);
        api.registerApp( payBean.appId );
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

}
