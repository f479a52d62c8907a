/*
 * Displays the result of a WeChat Pay order on a dialog-style screen and passes it to the caller
 * when one is registered. weChatPay stores the callback in a static field, copies order fields
 * from a CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this activity; onCreate
 * or onNewIntent hands the intent to the SDK, and onResp builds the callback message and dialog
 * text from the result. The screen remains until ok closes it.
 */
package com.evranex.tiepai.wxapi;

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
     * Shared by every payment and replaced on each weChatPay call. If it is not set when the
     * result arrives, the result is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Built in onCreate and reused by onNewIntent.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent matching the newest launch before the SDK handles it.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter fits an onClick handler signature; it closes the screen.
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

        // Only pay responses change anything; others are logged and leave the dialog text as it
        // was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //  微信支付返回的 code
            String desc = "支付失败：您取消了当前支付。";
            // errCode is passed on as received. 0 sends "支付成功。", the user-cancel code sends the
            // cancel text, and other codes have the number appended, so errCode -1 becomes
            // "支付失败：其他异常。errCode:=-1". Each branch checks the callback for null on its own.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                desc = "支付成功。";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                desc = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                desc = "支付失败：其他异常。";
            }

            // The dialog text is the short message without the code.
            tvMsg.setText(desc);
        }
    }

    /**
     * The appId argument is used for registration, while the request's appId comes from the bean;
     * every bean field is copied into the request as it is.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        mIWXAPI.sendReq(request);
    }
    /**
     * Works like the overload above but uses the bean's appId for both registration and the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context,payBean.appId ,true);
        mIWXAPI.registerApp(payBean.appId);

        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        mIWXAPI.sendReq(request);
    }

}
