/*
 * Starts WeChat Pay from the fields of a CommonWeChatPayBean and shows the outcome on an
 * alert-style screen. A weChatPay overload stores the caller's WeChatCallback in a static field,
 * registers the app and sends a PayReq. WeChat then delivers the result to this activity: onCreate
 * or onNewIntent passes the intent to handleIntent, which calls onResp. onResp sends the error
 * code and a message to the callback, if one is set, and always writes the message to tvMsg for
 * pay responses. The screen stays open until ok finishes it.
 */
package com.lh0427.lxh.wxapi;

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
     * Created once in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate
     * having run first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Replaced by each weChatPay call; null when the process was recreated, and then onResp only
     * shows the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title view is looked up through com.od.R while the message view uses this app's R;
        // both must exist in the alert_dialog layout, or the setText calls fail.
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
        // setIntent keeps getIntent in step with the newest result when an existing instance is
        // reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Only closes the screen. It has the public void (View) shape that an XML android:onClick
     * handler requires.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored and leave the message text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String s;
            // Errcode 0 reports (0, "支付成功。"). Errcode -2 reports (-2, the cancel text). Any other
            // code, say -1, reports -1 with "支付失败：其他异常。errCode:=-1", while the screen shows the
            // text without the code suffix.
            if (resp.errCode == 0) {
                s = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, s);
            } else if (resp.errCode == -2) {//-2表示用户取消
                s = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, s);
            } else {
                s = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, s + "errCode:=" + resp.errCode);
            }
            // Runs whether or not a callback was set, so the user always sees the outcome of a pay
            // response.
            tvMsg.setText(s);
        }
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Registers with wxAppId, but the PayReq's appId is taken from the bean, so the two values can
     * differ.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        // Stored before sendReq so the callback is already in place when the result arrives.
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);

        api.registerApp(wxAppId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;

        api.sendReq(request);

    }

    /**
     * Uses the bean's appId both for registration and in the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);

        api.registerApp(weChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;

        api.sendReq(request);
    }

}
