/*
 * Starts WeChat Pay requests and shows their outcome on a small dialog-style screen. weChatPay
 * stores a WeChatCallback in a static field, registers the app id and sends a PayReq copied from a
 * CommonWeChatPayBean. WeChat then opens this activity, and onCreate or onNewIntent hands the
 * intent to the SDK, which calls onResp. onResp writes a result message on screen and forwards the
 * SDK error code to the stored callback. The user closes the screen through ok.
 */
package com.jalrobex.oem.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Set by each weChatPay call and read in onResp, so only the latest payer is notified.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alert_dialog);

		// The title view id comes from a different R class than the message view id below.
		TextView tvTitle = (TextView)findViewById(com.od.R.id.title);
		tvTitle.setText("支付结果");

		tvMsg = (TextView)findViewById(R.id.alert_message);

		// Kept in a field so that onNewIntent reuses the same API instance.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new reply instead of the intent the
		// activity was created with.
		setIntent(intent);

		// When the existing instance is reused, the new intent carries the newer payment reply, so
		// it is decoded again.
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Has the public void (View) shape that an android:onClick attribute requires, and only closes
	 * the screen.
	 */
	public void ok(View v){
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Replies of any other type are ignored, and the message keeps whatever text the layout
		// gave it.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// Starts as the cancel text so the -2 branch needs no assignment. Success and other
			// codes overwrite it. For example, errCode -1 shows the other-error text and passes
			// "...errCode:=-1" to the callback.
			String msg = "支付失败：您取消了当前支付。";
			if(resp.errCode == 0){
				msg = "支付成功。";
                // The callback gets the SDK error code unchanged: 0 for success, -2 for cancel,
                // anything else for failure. A null callback is skipped.
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
			}else if(resp.errCode == -2){
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			}else{
				msg = "支付失败：其他异常。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
			}

			tvMsg.setText(msg);
		}
	}

    /**
     * 微信支付
     * @param context activity
     * @param appId   微信appid
     * @param payParams     微信支付参数
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payParams, WeChatCallback weChatCallback) {
        // The explicit appId is used to create and register the API, while the request's own appId
        // still comes from payParams.
        WXPayEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq request = new PayReq();

        request.appId = payParams.appId;
        request.partnerId = payParams.partnerId;
        request.prepayId = payParams.prepayId;
        request.packageValue = payParams.packageValue;
        request.nonceStr = payParams.nonceStr;
        request.timeStamp = payParams.timeStamp;
        request.sign = payParams.sign;

        api.sendReq(request);

    }
    /**
     * 微信支付
     * @param context activity
     * @param payParams     微信支付参数
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payParams, WeChatCallback weChatCallback) {
        // Uses payParams.appId both to create and register the API and as the request's appId.
        WXPayEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payParams.appId, true);
        api.registerApp(payParams.appId);

        PayReq request = new PayReq();

        request.appId = payParams.appId;
        request.partnerId = payParams.partnerId;
        request.prepayId = payParams.prepayId;
        request.packageValue = payParams.packageValue;
        request.nonceStr = payParams.nonceStr;
        request.timeStamp = payParams.timeStamp;
        request.sign = payParams.sign;

        api.sendReq(request);

    }
}
