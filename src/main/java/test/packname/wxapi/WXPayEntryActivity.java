/*
 * Shows a dialog with the WeChat Pay result and forwards the outcome to a static callback. A
 * weChatPay overload copies a pay bean into a PayReq, stores the callback and sends the request.
 * WeChat then opens this activity, and onCreate or onNewIntent hands the intent to the SDK, which
 * calls onResp. onResp handles only pay-type responses: it shows a message in the dialog and
 * passes the raw error code to the callback.
 */
package test.packname.wxapi;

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
     * Set by either weChatPay overload and read by the instance that receives the result; a newer
     * payment overwrites it.
     */
    public static WeChatCallback weChatCallback;

    // IWXAPI 是第三方app和微信通信的openapi接口
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views are bound before handleIntent because onResp, called through it, sets tvMsg.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * Passes a result that arrives while this instance already exists; setIntent makes later
     * getIntent calls return it.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * onResp never finishes the activity, so the result dialog stays open until this method closes
     * it.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Non-pay responses leave the screen unchanged. Example: errCode 5 shows the generic
        // failure text, while the callback receives that text plus "errCode:=5".
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String ret = "";
            // 成功的结果为0
            if (resp.errCode == 0) {
                ret = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,ret);
            } else if (resp.errCode == -2) {
                ret = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,ret);
            } else {
                ret = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,ret + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(ret);
        }

    }

    /**
     * The app id passed in is used for registration, but the request takes appId from the bean;
     * nothing is returned, and the outcome arrives in onResp.
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean payRequest, WeChatCallback callback) {
        weChatCallback = callback;
        // IWXAPI 是第三方app和微信通信的openapi接口
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appid, true);
        // 将该app注册到微信
        msgApi.registerApp(appid);

        final PayReq request = new PayReq();

        request.appId = payRequest.appId;

        request.partnerId = payRequest.partnerId;

        request.prepayId = payRequest.prepayId;

        request.packageValue = payRequest.packageValue;

        request.nonceStr = payRequest.nonceStr;

        request.timeStamp = payRequest.timeStamp;

        request.sign = payRequest.sign;

        msgApi.sendReq(request);
    }

    /**
     * Works like the overload above but registers with the bean's appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payRequest, WeChatCallback callback) {
        weChatCallback = callback;
        // IWXAPI 是第三方app和微信通信的openapi接口
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, payRequest.appId, true);
        // 将该app注册到微信
        msgApi.registerApp(payRequest.appId);

        final PayReq request = new PayReq();

        request.appId = payRequest.appId;

        request.partnerId = payRequest.partnerId;

        request.prepayId = payRequest.prepayId;

        request.packageValue = payRequest.packageValue;

        request.nonceStr = payRequest.nonceStr;

        request.timeStamp = payRequest.timeStamp;

        request.sign = payRequest.sign;

        msgApi.sendReq(request);
    }
}
