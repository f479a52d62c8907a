/*
 * Runs a WeChat Pay round trip and shows its outcome on a dialog-style screen. weChatPay stores
 * the callback in a static field, copies the order fields from CommonWeChatPayBean into a PayReq
 * and sends it; WeChat later starts or resumes this activity with the result. onCreate and
 * onNewIntent both hand the intent to the SDK, which calls onResp. onResp passes the raw error
 * code and a message to the callback and puts a short status line on screen. The activity does not
 * finish itself; the ok handler closes it.
 */
package com.tortabex.oem.wxapi;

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
	 * Created once in onCreate and reused by onNewIntent.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Written by weChatPay before each request; onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);

        TextView tvTitle = findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");
        // Must be set before handleIntent, since onResp writes to it.
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this newer result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

	/**
	 * Matches the public void method(View) form Android needs for a layout onClick handler.
	 */
	public void ok(View v){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {

		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);

		// Non-payment responses are ignored and leave the dialog text as it was.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String suc;

            // 0 means success; the code reaches the callback unchanged rather than being mapped to
            // another status.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                suc = "支付成功。";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {

                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                suc = "支付失败：您取消了当前支付。";
            } else {
                // Example: errCode -1 sends the message ending in "errCode:=-1" to the callback,
                // while the screen shows only the generic failure text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
                suc = "支付失败：其他异常。";
            }
            // Reached for every payment reply, so the dialog shows one of the three messages.
            tvMsg.setText(suc);
		}
	}

    /**
     * 微信支付发送请求
     * @param context
     * @param appId  微信支付的appId
     * @param commonWeChatPayBean 请求参数
     * @param weChatCallback 回调接口
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Set before the request leaves, since the reply is handled later by this activity, not by
        // the caller.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The SDK is registered with the appId argument, but request.appId below comes from the
        // bean.
        api.registerApp(appId);

        // Fields are copied unchanged; the signature in the bean must have been computed over
        // these same values for WeChat to accept it.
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
     * @param context
     * @param commonWeChatPayBean 请求参数
     * @param weChatCallback 回调接口
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Here the bean's appId serves for API creation, registration and the request, so only one
        // id is involved.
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
