/*
 * Sends WeChat payment requests and displays the result. weChatPay saves a callback in the static
 * weChatCallback field, copies the prepared payment fields from a CommonWeChatPayBean into a
 * PayReq and sends it. WeChat then opens this activity as a dialog layout titled as a payment
 * result. Both onCreate and onNewIntent pass the intent to the API, whose onResp sets the message
 * text and forwards WeChat's errCode to the callback if one is set. The user closes the dialog
 * through ok.
 */
package com.velmeren.tiepai.wxapi;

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
     * Created in onCreate and reused by onNewIntent for later deliveries.
     */
    private IWXAPI mIWXAPI;
    /**
     * Filled in by onResp with the payment outcome; it must be found before the first handleIntent
     * call.
     */
    private TextView tvMsg;
    /**
     * Static slot overwritten by each weChatPay call; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // handleIntent runs last because it can call onResp, which needs tvMsg already set.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent current, and parsing it again lets a reused
        // instance show the result of a later payment.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it fits the signature Android uses for onClick handlers declared in a
     * layout.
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
        // Other reply types are only logged, and the message view keeps its layout text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // A default only; each branch below sets its own text.
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets WeChat's errCode unchanged: 0 is success, -2 is cancel, and every
            // other value is a failure.
            if (resp.errCode == 0) {//支付成功。
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {//支付失败：您取消了当前支付。
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {//支付失败：其他异常
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /*
     * appid    商户号     预支付id    随机字符串   时间戳    签名
     * */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api;
        // appID selects only the API instance used to register and send; request.appId below is
        // still taken from the bean.
        api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        PayReq request = new PayReq();
        // Values are copied verbatim with no signing or validation, so the bean must carry the
        // signed fields for this prepay order.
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
        // Same flow as the overload above, except the bean's appId is used both to register the
        // API and inside the request.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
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
