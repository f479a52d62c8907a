/*
 * Shows the outcome of a WeChat Pay request on a dialog-style screen and passes it to a static
 * WeChatCallback. Both weChatPay overloads store the callback, copy the fields of a
 * CommonWeChatPayBean into a PayReq and send it. WeChat then opens this activity, and onCreate or
 * onNewIntent hands the intent to the SDK so that onResp runs. onResp acts only on pay responses:
 * it passes WeChat's raw error code to the callback and a matching message to the text view, and
 * the screen stays open until ok closes it.
 */
package com.norvadex.tiepai.wxapi;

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

    private TextView tvMsg;
    /**
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;

    /**
     * Set by weChatPay; onResp skips it when null, so a pay result arriving before weChatPay
     * was called is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view id comes from the com.od R class and the message view from the app's own
        // R, both looked up in the alert_dialog content view.
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override    //需要响应微信SDK的返回回调
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent, and handleIntent then
        // dispatches the new pay result when a running instance is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * It is public and takes a View, which is the form a layout onClick handler needs; it closes
     * the result screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Responses of any other type are ignored, and the message view keeps the text the layout
        // gave it.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The cancel text is the default, so only the success and other-error branches
            // overwrite it.
            String msg = "支付失败：您取消了当前支付。";
            // 0 and -2 are the SDK's ERR_OK and ERR_USER_CANCEL values, and the callback receives
            // WeChat's own code rather than the 1/2/3 codes WXEntryActivity uses.
            if (resp.errCode == 0) {
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付成功。");
                }
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                if (weChatCallback != null) {
                    // For example, errCode -1 sends "支付失败：其他异常。errCode:=-1" to the callback, while
                    // the dialog shows the same text without the code.
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                }
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(final Context context,
                                 String appId,
                                 CommonWeChatPayBean bean,
                                 WeChatCallback weChatCallback) {
        // This overwrites any earlier callback, so only the latest payment is reported.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // Registration uses the appId argument, but the request's appId is copied from the bean,
        // so the two can differ.
        wxApi.registerApp(appId);
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;                      //应用ID
        payReq.partnerId = bean.partnerId;              //商户号
        payReq.prepayId = bean.prepayId;                //预支付订单号
        payReq.packageValue = bean.packageValue;        //固定字段Sign=WXPay
        payReq.nonceStr = bean.nonceStr;                //随机字符
        payReq.timeStamp = bean.timeStamp;              //时间戳
        payReq.sign = bean.sign;                        //签名
        // The pay result arrives later through onResp.
        wxApi.sendReq(payReq);
    }

    public static void weChatPay(final Context context,
                                 CommonWeChatPayBean bean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses bean.appId both to create the API and to register; otherwise it
        // matches the one above.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        wxApi.registerApp(bean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;                      //应用ID
        payReq.partnerId = bean.partnerId;              //商户号
        payReq.prepayId = bean.prepayId;                //预支付订单号
        payReq.packageValue = bean.packageValue;        //固定字段Sign=WXPay
        payReq.nonceStr = bean.nonceStr;                //随机字符
        payReq.timeStamp = bean.timeStamp;              //时间戳
        payReq.sign = bean.sign;                        //签名
        wxApi.sendReq(payReq);
    }
}
