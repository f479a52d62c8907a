/*
 * Sends WeChat payment requests and displays the outcome. The two weChatPay overloads save the
 * caller's callback statically, copy the CommonWeChatPayBean fields into a PayReq and call
 * sendReq. WeChat's reply starts this activity, through onCreate or through onNewIntent when an
 * instance already exists. handleIntent then calls onResp, which forwards the raw errCode and a
 * message to the callback if one is set and shows a short message. The screen stays until ok
 * closes it.
 */
package com.selranex.tiepai.wxapi;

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

public class  WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvMsg is looked up before handleIntent runs, because onResp writes the result text into
        // it.
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // This two-argument factory uses the resource app id, which must match the id the pay
        // request was registered with.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current. Handling it again lets a running instance
        // show a second payment result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * This is the only place in this class that finishes the activity, since onResp leaves the
     * result visible.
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
        // Responses that are not payments are ignored, so the layout keeps its default text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String x;
                // errCode is forwarded as is. For example, 0 sends (0, "支付成功。") and -2 sends (-2,
                // cancel text). Any other value, such as -1, appends ":=-1" for the callback,
                // while the screen shows the message without the code.
                if (resp.errCode == 0) {
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    x = "支付成功。";
                } else {
                    if (resp.errCode == -2) {
                        if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                        x = "支付失败：您取消了当前支付。";
                    } else {
                        if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                        x = "支付失败：其他异常。";
                    }
                }
                tvMsg.setText(x);
        }
    }

    /**
     * Overwritten by every weChatPay call; onResp skips it if no pay call has set it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Registers the appId argument, but payReq.appId comes from the bean, so the caller must pass
     * the same id in both places.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback _weChatCallback) {
        weChatCallback = _weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context,appId,true);
        wxapi.registerApp(appId);

        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(payReq);
    }

    /**
     * Takes the app id only from the bean, for both registration and the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback _weChatCallback) {
        weChatCallback = _weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context,commonWeChatPayBean.appId,true);
        wxapi.registerApp(commonWeChatPayBean.appId);

        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(payReq);
    }
}
