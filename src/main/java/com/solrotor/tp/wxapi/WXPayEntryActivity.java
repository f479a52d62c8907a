/*
 * Sends a WeChat Pay request and displays its outcome in a dialog-style activity. weChatPay saves
 * a WeChatCallback in a static field, registers the app id, and sends a PayReq filled from a
 * CommonWeChatPayBean. WeChat then opens this activity; onCreate, or onNewIntent when the activity
 * is reused, gives the intent to the SDK, which calls onResp. For pay responses only, onResp shows
 * a message and passes the SDK error code with the same message to the callback. The activity
 * closes only through ok.
 */
package com.solrotor.tp.wxapi;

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
     * Result text view looked up in onCreate; onResp writes into it.
     */
    private TextView tvMsg;
    /**
     * Must be set by weChatPay before the result arrives; onResp skips it when null.
     */
    public static WeChatCallback weChatCallback;
   /**
    * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
    * first.
    */
   private IWXAPI mIWXAPI;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) this.findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) this.findViewById(R.id.alert_message);

        // The layout and tvMsg exist before handleIntent, because the dispatched onResp writes
        // into tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the newest result rather than the
        // original launch.
        setIntent(intent);

        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Finishes the dialog; onResp itself never closes it.
     */
    public void ok(View v) {
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response is logged, but only pay responses change the text or reach the callback.
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // 判断支付结果
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg;
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                if (weChatCallback != null) {
                    // The SDK error code is forwarded unchanged, rather than being mapped to 1/2/3
                    // as the login activity does.
                    weChatCallback.back(resp.errCode, "支付成功。");
                }
            } else if (resp.errCode
                    == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    // In the fallback branch the callback message includes the error code, while
                    // the dialog text does not.
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Registers with the appId argument, while the PayReq uses commonWeChatPayBean.appId.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

    /**
     * Identical to the overload above, except that registration uses commonWeChatPayBean.appId as
     * well.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }
}
