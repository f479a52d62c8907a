/*
 * Sends WeChat Pay requests and shows their result in a dialog-style screen. weChatPay stores the
 * caller's callback in a static field, registers the app id and sends a PayReq copied field by
 * field from a CommonWeChatPayBean. WeChat then starts this activity, and onCreate or onNewIntent
 * passes the intent to the SDK, which calls onResp. onResp reports WeChat's raw error code and a
 * message to the callback and writes the message into the dialog, which stays open until ok is
 * called.
 */
package com.drarobex.tiepai.wxapi;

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

    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    /**
     * Static and overwritten by each weChatPay call; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Created after tvMsg is looked up, so tvMsg is already set when handleIntent on the next
        // line calls onResp.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A payment result that reaches an already running instance arrives here. setIntent keeps
        // getIntent() current, and handleIntent routes the result to onResp again.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the signature of an android:onClick handler and is the only place in this class that
     * finishes the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other command type are ignored and leave the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            if (resp.errCode == 0) {
                msg = "支付成功。";
                // The callback receives WeChat's own errCode (0 success, -2 cancel), not the 1/2/3
                // statuses that WXEntryActivity uses for login results.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                // Only the callback gets the code appended. For errCode -1 the callback receives
                // "支付失败：其他异常。errCode:=-1", while tvMsg shows the text without the code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     *
     * @param appId 注册到微信的appId
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean args, WeChatCallback callback) {
        // The appId argument is used only to create and register the API. The request itself
        // carries args.appId.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = args.appId;
        req.partnerId = args.partnerId;
        req.prepayId = args.prepayId;
        req.packageValue = args.packageValue;
        req.nonceStr = args.nonceStr;
        req.timeStamp = args.timeStamp;
        req.sign = args.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     */
    public static void weChatPay(Context context, CommonWeChatPayBean args, WeChatCallback callback) {
        // Works like the overload above, except that args.appId is used both for registration and
        // for the request.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, args.appId, true);
        api.registerApp(args.appId);
        PayReq req = new PayReq();
        req.appId = args.appId;
        req.partnerId = args.partnerId;
        req.prepayId = args.prepayId;
        req.packageValue = args.packageValue;
        req.nonceStr = args.nonceStr;
        req.timeStamp = args.timeStamp;
        req.sign = args.sign;
        api.sendReq(req);
    }
}
