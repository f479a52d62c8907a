/*
 * Starts WeChat payments and displays their outcome on a dialog layout, also passing each response
 * to UnifyPayPlugin. weChatPay stores the callback in a static field, fills a PayReq from a
 * CommonWeChatPayBean, and sends it. WeChat then delivers the result to this activity, and
 * onCreate or onNewIntent hands the intent to the SDK, which calls onResp. onResp first forwards
 * the response to UnifyPayPlugin's WeChat listener. Then, for type 5 responses only, it passes the
 * raw errCode with a message to the callback and shows the message.
 */
package com.taltalin.tp.wxapi;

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
	 * Built in onCreate and reused in onNewIntent, so onNewIntent assumes onCreate has already
	 * run.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Static slot overwritten by each weChatPay call; onResp skips it when it is unset.
	 */
	public static WeChatCallback weChatCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

		// Follows the tvMsg lookup because handleIntent can lead to onResp, which sets tvMsg's
		// text.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // Updates the stored intent so that getIntent() matches the result now being processed.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}
	
	/**
	 * The only way this screen closes in the shown code, since onResp leaves the result displayed.
	 */
	public void ok(View v){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Runs for every response, whatever its type, before the local type 5 handling.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		String result;
		// The callback gets errCode as is: 0 means success, -2 cancellation, and any other value a
		// failure message that embeds it. For example, -1 produces "...errCode:=-1", while the
		// screen omits the code.
		if(resp.getType()==5) {
			if (resp.errCode == 0) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
				result = "支付成功。";
			} else if (resp.errCode == -2) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
				result = "支付失败：您取消了当前支付。";
			} else {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				result = "支付失败：其他异常。";
			}
			tvMsg.setText(result);
		}

	}

	/**
	 * appId drives API creation and registration, but req.appId is taken from the bean. The other
	 * overload uses the bean's appId everywhere.
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback){
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
		iwxapi.registerApp(appId);
		final PayReq req = new PayReq();
		req.appId = weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId = weChatPayBean.prepayId;
		req.packageValue = weChatPayBean.packageValue;
		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		req.sign = weChatPayBean.sign;
		iwxapi.sendReq(req);
	}

	public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback){
		WXPayEntryActivity.weChatCallback = weChatCallback;
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
		iwxapi.registerApp(weChatPayBean.appId);
		final PayReq req = new PayReq();
		req.appId = weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId = weChatPayBean.prepayId;
		req.packageValue = weChatPayBean.packageValue;
		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		req.sign = weChatPayBean.sign;
		iwxapi.sendReq(req);
	}
}
