/*
 * Starts a WeChat Pay request from the app's pay bean and shows the result of the payment.
 * weChatPay stores the caller's callback in a static field, copies the bean's fields into a PayReq
 * and sends it. WeChat then opens this activity, which shows an alert layout titled "支付结果" and
 * hands the intent to the SDK, which calls onResp. For pay responses only, onResp passes the raw
 * error code and a message to the callback and displays the message. The user closes the screen
 * through ok, and onNewIntent repeats the hand-off when an existing instance is reused.
 */
package com.melrebex.tiepai.wxapi;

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
     * Shared by every instance; each weChatPay call overwrites it, so only the last caller
     * receives the result.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Kept as a field so that onNewIntent can reuse the same API object for later intents.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain both views looked up below; the title id comes from com.od.R,
        // while the message id comes from the app's own R.
        setContentView(R.layout.alert_dialog);

        TextView title = (TextView) this.findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that a later getIntent returns this intent rather than the
        // one that created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * onResp never calls finish, so the result screen stays open until this method closes it.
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
        String str = "支付失败：您取消了当前支付。";
        // Responses of any other type are ignored, which leaves the message view unchanged and the
        // callback uncalled.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // The error code is forwarded as it is: 0 means success and -2 means cancel.
            switch (resp.errCode) {
                case 0:
                    str = "支付成功。";
                    weChatCallback.back(resp.errCode, str);
                    break;
                case -2:
                    str = "支付失败：您取消了当前支付。";
                    weChatCallback.back(resp.errCode, str);
                    break;
                default:
                    str = "支付失败：其他异常。";
                    // The callback's message includes the error code but the screen's does not;
                    // errCode -1 gives back(-1, "支付失败：其他异常。errCode:=-1") while the screen shows
                    // only "支付失败：其他异常。".
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(str);

        }
    }

    /**
     * 微信支付
     *
     * @param context
     * @param wxAppId          wxAppId
     * @param wxAppPayReqModel 微信支付参数，
     * @param weChatCallback   支付结果回调
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean wxAppPayReqModel, WeChatCallback weChatCallback) {
        // The callback is stored first so that the activity WeChat opens later can deliver the
        // result to it.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // 微信支付
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        PayReq request = new PayReq();
        // The fields are copied one to one from the bean and none are checked here, so the bean
        // must already hold the values prepared for this order.
        request.appId = wxAppPayReqModel.appId;
        request.partnerId = wxAppPayReqModel.partnerId;
        request.prepayId = wxAppPayReqModel.prepayId;
        request.packageValue = wxAppPayReqModel.packageValue;
        request.nonceStr = wxAppPayReqModel.nonceStr;
        request.timeStamp = wxAppPayReqModel.timeStamp;
        request.sign = wxAppPayReqModel.sign;
        api.sendReq(request);
    }

    /**
     * 微信支付
     *
     * @param context
     * @param wxAppPayReqModel 微信支付参数(包含微信AppId)
     * @param weChatCallback   支付结果回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxAppPayReqModel, WeChatCallback weChatCallback) {
        // This overload takes the app id from the bean, so the bean's appId is used for creating
        // the API, for registering and inside the request itself.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // 微信支付
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppPayReqModel.appId, true);
        api.registerApp(wxAppPayReqModel.appId);
        PayReq request = new PayReq();
        request.appId = wxAppPayReqModel.appId;
        request.partnerId = wxAppPayReqModel.partnerId;
        request.prepayId = wxAppPayReqModel.prepayId;
        request.packageValue = wxAppPayReqModel.packageValue;
        request.nonceStr = wxAppPayReqModel.nonceStr;
        request.timeStamp = wxAppPayReqModel.timeStamp;
        request.sign = wxAppPayReqModel.sign;
        api.sendReq(request);
    }
}
