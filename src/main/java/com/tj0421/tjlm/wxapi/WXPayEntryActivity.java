/*
 * Sends WeChat payment requests and displays their outcome in a dialog-style activity. weChatPay
 * keeps the caller's callback in a static field, copies the order fields from CommonWeChatPayBean
 * into a PayReq and sends it. The reply comes in through handleIntent in onCreate or onNewIntent.
 * onResp then gives the raw error code and a message to the callback and shows the message in the
 * dialog. The activity closes only when ok is called.
 */
package com.tj0421.tjlm.wxapi;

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
     * Built in onCreate and reused in onNewIntent, so onNewIntent relies on onCreate having set
     * it.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Static and replaced by each weChatPay call, so only the latest payer is notified. It is
     * null when no call preceded the result, and then only the dialog shows it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Comes after the view lookups since onResp writes the result into tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before the same IWXAPI
        // dispatches it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The activity's only call to finish; onResp keeps the dialog open so the result stays
     * visible.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-payment responses are skipped entirely: no callback, and the message view keeps its
        // current text.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            // The raw errCode is forwarded: 0 means success, -2 cancel, and every other value the
            // last branch. With errCode -5 the callback gets "支付失败：其他异常。errCode:=-5", but the
            // dialog shows the message without the code.
            if (baseResp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }

    }

    /**
     * The API is created and registered with wxAppID, while the request carries the bean's appId,
     * so the two values may differ.
     */
    public static void weChatPay(Context context, String wxAppID, CommonWeChatPayBean commonWeChatPayBean,  WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID, true);
        api.registerApp(wxAppID);
        // Every order and signature field is copied unchanged; nothing here generates or validates
        // them.
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * Behaves like the overload above but uses the bean's appId for creating the API, registering
     * and the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean,  WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }

}
