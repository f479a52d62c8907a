/*
 * Sends a WeChat Pay request built from a prepared order and displays the result on a dialog-style
 * screen. Both weChatPay overloads save the caller's callback in a static field, register an app
 * id, and send a PayReq copied field by field from the bean. WeChat then opens this activity;
 * onCreate, or onNewIntent for an instance that is already running, hands the intent to the SDK,
 * which calls onResp. onResp passes errCode and a message to the callback and shows a message in
 * the dialog.
 */
package com.dallalio.tp.wxapi;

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
     * One slot shared by every instance, overwritten by each weChatPay call; onResp checks it for
     * null before use.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * @param wxpayAppId 用于注册和发起支付的微信appId
     */
    public static void weChatPay(Context mContext, String wxpayAppId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, wxpayAppId, true);
        // 将该app注册到微信
        msgApi.registerApp(wxpayAppId);


        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;

        msgApi.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        // The registration id here is the bean's appId, while the other overload uses the separate
        // wxpayAppId; the PayReq appId comes from the bean in both.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, bean.appId, true);
        // 将该app注册到微信
        msgApi.registerApp(bean.appId);


        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;

        msgApi.sendReq(request);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvMainTitle = findViewById(com.od.R.id.title);
        tvMainTitle.setText("支付结果");
        // Assigned before handleIntent because onResp writes its message into this view.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the one passed to
        // handleIntent on the reused SDK instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * The only way this class closes the dialog; onResp never finishes it.
     */
    public void ok(View view) {
        finish();

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only pay responses are handled; any other type leaves both the callback and the dialog
        // untouched.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Starts as the cancel text, which the ERR_USER_CANCEL case forwards unchanged.
            String result = "支付失败：您取消了当前支付。";
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:     //支付成功
                    result = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:    //支付取消
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
                    break;

                default:     //支付失败
                    // The errCode is appended for the callback only, so errCode -1 sends
                    // "支付失败：其他异常。errCode:=-1" while the dialog shows "支付失败：其他异常。".
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    result = "支付失败：其他异常。";
                    break;
            }
            tvMsg.setText(result);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }
}
