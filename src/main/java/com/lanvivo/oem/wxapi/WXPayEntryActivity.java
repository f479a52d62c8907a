/*
 * Starts WeChat Pay and shows the payment result on a dialog-layout screen, passing the result to
 * a static WeChatCallback as well. Either weChatPay overload records the callback and sends a
 * PayReq filled from a CommonWeChatPayBean. WeChat's reply arrives as an intent that handleIntent
 * routes to onResp, from onCreate for a new instance or from onNewIntent for a reused one. onResp
 * writes a result message into the dialog and forwards WeChat's error code as is.
 */
package com.lanvivo.oem.wxapi;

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
	
	private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * weChatPay sets this field and onResp reads it. onResp checks it for null, so payment still
     * updates the screen without a callback.
     */
    public static WeChatCallback weChatCallback;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		
		// The API is held in a field because onNewIntent needs it again for each later intent.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Without this call, getIntent() would keep returning the original launch intent.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}
	
	public void ok(View view) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		
		LogHelper.INSTANCE.i("data===",  "===resp.errCode===" + resp.errCode);
		String string = "";

		// Only pay responses change the message or reach the callback; other response types do
		// nothing here.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The raw error code goes to the callback: 0 means paid and -2 means cancelled.
			// Anything else, for example -1, produces the generic failure text followed by
			// errCode:=-1.
			if (resp.errCode == 0) {
				string = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
			} else if (resp.errCode == -2) {
				string = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
			} else {
				string = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
			}
			tvMsg.setText(string);
		}
	}

	public static void weChatPay(Context context, String appid, CommonWeChatPayBean vo, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
		// The API is registered under the appid parameter, while the request's own appId is copied
		// from vo. Nothing here checks that the two match.
		IWXAPI api = WXAPIFactory.createWXAPI(context, appid,true);
		api.registerApp(appid);
		PayReq req = new PayReq();
		req.appId    = vo.appId;
		req.partnerId = vo.partnerId;
		req.prepayId = vo.prepayId;
		req.packageValue = vo.packageValue;
		req.nonceStr = vo.nonceStr;
		req.timeStamp = vo.timeStamp;
		req.sign = vo.sign;
		api.sendReq(req);
	}

    /**
     * Identical to the overload above, except that vo.appId serves both for creating and for
     * registering the API.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean vo, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, vo.appId,true);
        api.registerApp(vo.appId);
        PayReq req = new PayReq();
        req.appId    = vo.appId;
        req.partnerId = vo.partnerId;
        req.prepayId = vo.prepayId;
        req.packageValue = vo.packageValue;
        req.nonceStr = vo.nonceStr;
        req.timeStamp = vo.timeStamp;
        req.sign = vo.sign;
        api.sendReq(req);
    }
}
