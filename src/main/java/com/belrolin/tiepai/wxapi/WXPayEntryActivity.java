/*
 * Starts WeChat Pay requests and shows their result in a dialog-styled activity. weChatPay stores
 * the caller's callback in a static field and sends a PayReq filled from the bean. WeChat then
 * opens this activity, and onCreate or onNewIntent hands the intent to the SDK, which calls
 * onResp. onResp handles only pay responses: it passes the raw error code and a message to the
 * stored callback and writes the message into the dialog, which stays open until ok finishes it.
 */
package com.belrolin.tiepai.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the SDK object created in onCreate.
     */
    private IWXAPI mIWXAPI;

    /**
     * Message view of the dialog layout; onResp writes the payment result here.
     */
    private TextView tvMsg;

    /**
     * Overwritten by each weChatPay call; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view id comes from com.od.R, while the layout and the message view come from
        // the app's own R class.
        TextView text = (TextView) findViewById(com.od.R.id.title);
        text.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // No signature-check flag is passed here, unlike in weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and handleIntent processes it, so a
        // result delivered to an already running instance still reaches onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the activity; onResp never does, so the dialog stays up until this runs.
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
        // Responses of other types are only logged, and the dialog text stays unchanged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result = "支付失败：您取消了当前支付。";
            // The callback gets the SDK error code unchanged, not the 1/2/3 codes used for login.
            // For example, errCode -1 falls to the last branch: the callback receives the message
            // ending in errCode:=-1, while the dialog shows the shorter text without the code.
            if (baseResp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 发起微信支付
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The bean's appId goes into the request, while wxAppId is only used to create and
        // register the SDK object.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        // Every PayReq field is copied from the bean as is; nothing is computed or checked here,
        // and the values are sent as given.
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
     * 发起微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses the bean's appId to create and register the SDK object as well as in
        // the request.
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
