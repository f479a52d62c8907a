/*
 * Launches WeChat Pay and displays the payment result in a dialog-styled activity. weChatPay
 * records the caller's callback in a static field, fills a PayReq from a CommonWeChatPayBean and
 * sends it. When the SDK starts this activity, or hands it a new intent, onCreate or onNewIntent
 * passes the intent to handleIntent, which calls onResp. onResp forwards the error code and a
 * message to the callback and shows the message, and the dialog remains until ok() finishes it.
 */
package com.py.tiepai.wxapi;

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
     * Created in onCreate and reused by onNewIntent for later result intents.
     */
    private IWXAPI mIWXAPI;
    /**
     * Assigned by weChatPay before sendReq and read when onResp receives the payment result.
     */
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and tvMsg are set up before handleIntent, so onResp can write the message
        // safely.
        setContentView(R.layout.alert_dialog);
        // The title view id is taken from com.od.R, and the message id from the app's R.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the newest result intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Matches the signature an android:onClick handler requires. It is the only place this
     * activity finishes itself.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses other than payment are logged and otherwise ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback receives the raw code: 0 for success, -2 for cancel, and any other
            // value such as -5 gets "支付失败：其他异常。errCode:=-5", while the dialog omits the code.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * @param context
     * @param appId          APPID
     * @param wxPayBean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPayBean, WeChatCallback weChatCallback) {
        // Stored first so the result activity's onResp can reach this caller.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The appId argument creates and registers the API, but request.appId comes from the bean.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId = wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr = wxPayBean.nonceStr;
        request.timeStamp = wxPayBean.timeStamp;
        request.sign = wxPayBean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean, WeChatCallback weChatCallback) {
        // Identical flow to the other overload, except the bean's appId is used throughout.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
        api.registerApp(wxPayBean.appId);
        PayReq request = new PayReq();
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;
        request.prepayId = wxPayBean.prepayId;
        request.packageValue = wxPayBean.packageValue;
        request.nonceStr = wxPayBean.nonceStr;
        request.timeStamp = wxPayBean.timeStamp;
        request.sign = wxPayBean.sign;
        api.sendReq(request);
    }
}
