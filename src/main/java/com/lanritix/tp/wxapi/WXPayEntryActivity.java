/*
 * Shows the outcome of a WeChat Pay request on a small result screen and reports it to the
 * caller's WeChatCallback. A static weChatPay overload stores the callback, copies the order
 * fields from CommonWeChatPayBean into a PayReq and sends it. WeChat then starts this activity or
 * delivers a new intent to it, and onCreate or onNewIntent passes that intent to the SDK so onResp
 * runs. onResp handles only pay responses: it calls back with the raw error code and a message,
 * then writes the message into tvMsg. The screen stays open until ok is called.
 */
package com.lanritix.tp.wxapi;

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
     * Static and overwritten by each weChatPay call. It is null after the process restarts, and
     * onResp then only shows the result.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;
    private IWXAPI mIWXAPI;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // tvMsg must be assigned before handleIntent below, because onResp writes into it during
        // that call.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; mIWXAPI was created in
        // onCreate, which runs before any onNewIntent for this instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The only place this class calls finish; its View parameter lets it serve as a click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(final BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response is logged, but only pay responses, filtered below, change the text or
        // reach the callback.
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        //微信支付返回结果
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msgStr = "";
            // 0 and -2 are the values of BaseResp.ErrCode.ERR_OK and ERR_USER_CANCEL. For example,
            // errCode -1 calls back with -1 and the other-error text followed by "errCode:=-1",
            // while tvMsg shows only the text.
            switch (resp.errCode) {
                case 0:
                    msgStr = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msgStr);
                    break;
                case -2:
                    msgStr = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msgStr);
                    break;
                default:
                    msgStr = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, msgStr + "errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(msgStr);
        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param wxAppID
     */
    public static void weChatPay(Context context, String wxAppID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Registration uses wxAppID while the request's appId comes from the bean, so the two can
        // differ; the overload below uses the bean's appId for both.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID, true);
        api.registerApp(wxAppID);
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
