/*
 * Sends WeChat Pay requests and shows their outcome. weChatPay copies the order fields from
 * CommonWeChatPayBean into a PayReq, stores the caller's callback in a static field and sends the
 * request; WeChat then opens this activity, which hands its intent to the SDK so that onResp
 * receives the result. onResp reports the raw SDK error code and a message to the callback and
 * writes a short result line into the dialog layout. The dialog stays open until ok closes it.
 */
package com.cydalin.tiepai.wxapi;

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
     * Static so the activity instance WeChat starts can reach the callback set by weChatPay; each
     * call overwrites it.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // Assigned before handleIntent below, because onResp writes the result into this view.
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest result when the running activity is
        // reused and receives a new intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public with a single View parameter, the form Android requires for a click handler named in
     * a layout's onClick attribute; closing the screen is left to the user.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Only payment responses are handled; any other type leaves the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String suc;

            // The callback receives the SDK code unchanged, 0 on success, rather than a remapped
            // status.
            if (resp.errCode == 0) {
                weChatCallback.back(resp.errCode, "支付成功。");
                suc = "支付成功。";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                suc = "支付失败：您取消了当前支付。";
            } else {
                // Example: errCode -1 falls here; the callback gets the message with "-1"
                // appended, while the dialog shows the message without the code.
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                suc = "支付失败：其他异常。";
            }
            tvMsg.setText(suc);
        }
    }

    /**
     * 微信支付发送请求
     *
     * @param context
     * @param appId               微信支付的appId
     * @param commonWeChatPayBean 请求参数
     * @param weChatCallback      回调接口
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback weChatCallback) {
        // Set before sending, since the result arrives later in a new instance of this activity.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the appId argument, while the PayReq below takes its appId from the bean, so
        // the two values can differ.
        api.registerApp(appId);

        // Every PayReq field is copied from the bean as is; nothing is computed or checked here,
        // so the sign must already match the other fields.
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
     * 微信支付发送请求
     *
     * @param context
     * @param commonWeChatPayBean 请求参数
     * @param weChatCallback      回调接口
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses the bean's appId to create the API, to register it and in the
        // request.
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
