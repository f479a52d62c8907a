/*
 * Sends WeChat payment requests and shows their outcome on a dialog-style screen. weChatPay copies
 * the fields of a CommonWeChatPayBean into a PayReq, stores the caller's callback in a static
 * field, and sends the request. When a result arrives, onCreate or onNewIntent passes the intent
 * to the SDK, which calls onResp. onResp forwards every response to the UnifyPayPlugin WeChat
 * listener; for type 5 only, it also sets the message text and reports the raw errCode to the
 * callback. The screen closes only through ok.
 */
package com.jh0715.jhsh.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatPay and read in onResp. Only the latest caller's callback gets the result.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view id comes from a different R class than the message view below.
        TextView textView = (TextView) findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result before it is handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. The View parameter lets it serve as a click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Every response goes to the UnifyPayPlugin listener first, whatever its type or code.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, baseResp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        // Only type 5 responses update the text and the callback. Responses of other types reach
        // the plugin only.
        if (baseResp.getType() == 5) {

            String codeMessage = "";

            // errCode is passed through unchanged. 0 reports success and -2 a cancel; any other
            // code, for example -1, gives back(-1, "支付失败：其他异常。errCode:=-1"). Each branch skips the
            // callback when none is stored.
            if (baseResp.errCode == 0) {

                codeMessage = "支付成功。";

                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");

            } else if (baseResp.errCode == -2) {

                codeMessage = "支付失败：您取消了当前支付。";

                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");

            } else {

                codeMessage = "支付失败：其他异常。";

                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);

            }

            // The message view shows the same outcome that was just sent to the callback.
            tvMsg.setText(codeMessage);

        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String wxAppID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload registers the SDK with the wxAppID passed in, while the request itself
        // carries the bean's appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID, true);
        api.registerApp(wxAppID);

        // Each PayReq field is copied one to one from the bean; nothing is computed or signed
        // here.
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
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // This overload uses the bean's appId both to register the SDK and inside the request.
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
