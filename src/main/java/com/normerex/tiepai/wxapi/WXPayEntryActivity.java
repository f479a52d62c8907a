/*
 * Sends WeChat Pay requests and displays their results. Each weChatPay overload copies the payment
 * fields from the bean into a PayReq, keeps the callback in a static field and sends the request.
 * WeChat later starts this activity, which inflates a result dialog and hands the intent to the
 * SDK, in onCreate or in onNewIntent for a reused instance. onResp handles only payment responses:
 * it tells the callback the raw error code with a message and puts the message in the dialog.
 * Pressing ok finishes the activity.
 */
package com.normerex.tiepai.wxapi;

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
     * Built once in onCreate; onNewIntent reuses it, so it relies on onCreate having already run
     * on this instance.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Static so that the activity WeChat launches can find the callback passed to weChatPay. A
     * later weChatPay call overwrites it, and when it is null no one is told the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // Called after tvMsg is looked up, so the view exists when onResp writes to it.
        mIWXAPI.handleIntent(getIntent(), this);
    }


    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        // Keeps getIntent in step with the newest result delivered to this reused instance.
        this.setIntent(paramIntent);
        mIWXAPI.handleIntent(paramIntent, this);//必须调用此句话
    }

    /**
     * Closes the dialog; notification already happened in onResp.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Any other response type is skipped, and the dialog keeps its current text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            // The callback receives errCode as is: 0 means paid and -2 means the user cancelled.
            // Any other value, e.g. -1, sends a message ending in "errCode:=-1", while the dialog
            // shows only the generic failure text.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付成功。");
                }
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(msg);
        }
    }

    public void onReq(BaseReq req) {

    }

    /**
     * wxAPPId is used only to create and register the API; req.appId still comes from the bean.
     */
    public static void weChatPay(Context mContext, String wxAPPId, CommonWeChatPayBean wechatPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        String APP_ID = wxAPPId;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = wechatPayBean.appId;
        req.partnerId = wechatPayBean.partnerId;
        req.prepayId = wechatPayBean.prepayId;
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp;
        req.sign = wechatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * Same steps as the overload above, with the bean's appId used for creating, registering and
     * the request.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean wechatPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wechatPayBean.appId, true);
        api.registerApp(wechatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = wechatPayBean.appId;
        req.partnerId = wechatPayBean.partnerId;
        req.prepayId = wechatPayBean.prepayId;
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp;
        req.sign = wechatPayBean.sign;
        api.sendReq(req);
    }
}
