/*
 * Sends WeChat Pay requests built from a payment bean and presents their outcome. Either weChatPay
 * overload records the callback, registers an SDK instance and sends a PayReq. The SDK then starts
 * or reuses this activity, which passes the intent to onResp. onResp forwards the SDK error code
 * and a message to the callback and shows the message in a dialog layout that stays open until ok
 * runs.
 */
package com.symenex.oem.wxapi;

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
     * Static and replaced by each weChatPay call; onResp uses whichever callback was stored last,
     * and only shows the result if none was set.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Registration uses the appId argument while the request carries the bean's appId; when the
     * two match, this behaves the same as the two-argument overload.
     */
    public static void weChatPay(final Context activity, final String appId,
                                 final CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, appId, true);
        msgApi.registerApp(appId);
        final PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(payReq);
    }

    /**
     * Takes the app id from the bean for both registration and the request.
     */
    public static void weChatPay(final Context activity,final CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, commonWeChatPayBean.appId, true);
        msgApi.registerApp(commonWeChatPayBean.appId);
        final PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(payReq);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tvMsg is filled only by onResp, so a launch that carries no payment response shows an
        // empty message.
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
        // Without setIntent, getIntent would keep returning the first payment's intent when the
        // activity is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * The only place this class closes the result screen; the signature matches an XML onClick
     * handler.
     */
    public void ok(View view) {
        finish();

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        String result = "";
        // Only payment responses are handled, and codes go to the callback unchanged: 0 for
        // success and -2 for cancel. For another code such as -1, the callback's message ends with
        // "-1", while tvMsg shows the generic failure text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
                    break;
                default:
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    result = "支付失败：其他异常。";
                    break;
            }
            tvMsg.setText(result);
        }
    }
}
