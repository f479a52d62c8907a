/*
 * Shows the WeChat Pay result screen and passes the payment outcome to the caller. weChatPay
 * stores the caller's callback in a static field and sends a PayReq copied field by field from the
 * bean. WeChat then launches this activity, which shows a dialog layout titled with the payment
 * result and passes its intent to IWXAPI.handleIntent, which leads to onResp. onResp acts only on
 * pay responses: it sends the raw errCode and a message to the callback and puts the message in
 * the dialog. The activity stays open until ok finishes it.
 */
package com.bramevio.tp.wxapi;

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

/**
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static WeChatCallback weChatCallback;

    /**
     * Kept in a field so that onNewIntent can reuse the same instance when WeChat delivers another
     * result to this activity while it is already running.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so later getIntent calls return the newest payment
        // result instead of the one from onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored: no callback is made, the text is not changed
        // and the activity stays open. The callback receives the raw errCode: 0 on success, -2 on
        // cancel, and any other code also has the code appended to its message, so -1 gives a
        // message ending in errCode:=-1.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String mesg;
            switch (resp.errCode) {
                case 0:
                    mesg = "支付成功。";
                    weChatCallback.back(resp.errCode, "支付成功。");
                    break;
                case -2:
                    mesg = "支付失败：您取消了当前支付。";
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    break;
                default:
                    mesg = "支付失败：其他异常。";
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(mesg);
        }

    }

    /**
     * The app id registered with WeChat comes from mAppId, while the request itself carries
     * bean.appId. The other overload uses bean.appId for both.
     */
    public static void weChatPay(Context mContext, String mAppId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, mAppId, true);
        iwxapi.registerApp(mAppId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        iwxapi.sendReq(req);
    }

    /**
     * Replaces any pending callback, then registers and sends using bean.appId alone, so the
     * registered id and the id in the request always match.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, bean.appId, true);
        iwxapi.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        iwxapi.sendReq(req);
    }
}
