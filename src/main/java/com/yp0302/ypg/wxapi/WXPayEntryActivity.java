/*
 * Displays WeChat Pay outcomes and sends payment requests. weChatPay saves a WeChatCallback
 * statically and sends a PayReq filled from a CommonWeChatPayBean. When WeChat opens this
 * activity, it shows a dialog layout and gives the intent to the SDK. onResp then passes the
 * result to the saved callback and writes it into the dialog. If the activity is already open,
 * onNewIntent routes the new intent the same way.
 */
package com.yp0302.ypg.wxapi;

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
     * Created in onCreate and used again by onNewIntent, which therefore requires onCreate to have
     * run.
     */
    private IWXAPI mIWXAPI;
    /**
     * The dialog's message view, filled by onResp.
     */
    private TextView tvMsg;
    /**
     * Shared static callback, replaced by every weChatPay call. It must be set before a result
     * arrives, or the result is only shown and not reported.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Uses the resource app id without the signature-check flag that the senders pass.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this intent rather than the original one.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the dialog; taking a View lets it serve as a click handler.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled. Other types update nothing and report nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str = "支付失败：您取消了当前支付。";
            // The callback receives WeChat's raw error code: 0 for success, -2 for a user cancel,
            // and anything else as a failure. For example, errCode -3 sends the failure text
            // followed by "errCode:=-3".
            if (resp.errCode == 0) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else if (resp.errCode == -2) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else {
                str = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, str + "errCode:=" + resp.errCode);
                }
            }
            // The dialog shows the text without the error code, and it is updated whether or not a
            // callback was set.
            tvMsg.setText(str);
        }
    }

    /**
     * Registers wxAppID, but the request takes its appId from the bean. All other bean fields are
     * copied into the PayReq as given, and onResp receives the result.
     */
    public static void weChatPay(Context context, String wxAppID, CommonWeChatPayBean bean,
                                 WeChatCallback callback){
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID, true);
        api.registerApp(wxAppID);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId= bean.prepayId; //预支付单号
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr; //随机字符串
        req.timeStamp = bean.timeStamp; //时间戳
        req.sign = bean.sign; //签名
        api.sendReq(req);
    }

    /**
     * Same as the overload above, except that bean.appId is used for both registration and the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback){
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId= bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }
}
