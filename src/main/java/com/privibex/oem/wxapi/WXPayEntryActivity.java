/*
 * Sends WeChat payment requests and shows their results in a dialog layout, also reporting each
 * result to a static callback. weChatPay stores the callback and sends a PayReq copied from a
 * CommonWeChatPayBean. WeChat then starts this activity or delivers a new intent to it. onCreate
 * or onNewIntent hands the intent to the SDK, which calls onResp. onResp acts only on pay
 * commands: it calls the callback, if one is set, with the raw error code and a message, and it
 * writes a summary into the dialog, which stays open until ok closes it.
 */
package com.privibex.oem.wxapi;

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

/***
 * 微信支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate and kept, so that onNewIntent can dispatch later intents with the same
	 * instance.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        // The dialog's message view, where onResp writes the payment outcome.
        tvMsg=findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the newest intent. handleIntent then delivers its
		// response to onResp on this running instance.
		setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Closes the dialog. Its public (View) signature matches a layout onClick handler.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * Set by each weChatPay call and read by onResp, so a later payment replaces the earlier
	 * receiver.
	 */
	public static WeChatCallback weChatCallback;
	@Override
	public void onResp(BaseResp resp) {

		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);			//根据返回码判断支付状态
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			int errCode = resp.errCode;
			// The text starts as the cancel message, so errCode -2 keeps it, while 0 and every
			// other code overwrite it. For example, errCode -1 calls back(-1, "...errCode:=-1")
			// but shows the generic failure text without the code.
			String str="支付失败："+"您取消了当前支付。";
			if(errCode==0){
				// The callback receives the raw code (0, -2 or other) rather than a mapped status.
				if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
				str="支付成功。";
			}else if( resp.errCode==-2){
				if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败："+"您取消了当前支付。");
			}else {
				if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败："+"其他异常。errCode:="+resp.errCode);
				str="支付失败："+"其他异常。";
			}
			tvMsg.setText(str);
		}
	}
	/***
	 * 微信支付
	 *
	 * @param mContext
	 * @param appId
	 * @param info
	 */
	public static void weChatPay(final Context mContext, final String appId, CommonWeChatPayBean info,final WeChatCallback back) {
		// Registers under the appId argument, while the request itself carries info.appId. Each
		// PayReq field is copied one to one from the bean.
		weChatCallback = back;
		final IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
		// 将应用的appId注册到微信
		api.registerApp(appId);

		PayReq req = new PayReq();
		req.appId = info.appId;
		req.partnerId = info.partnerId;
		req.prepayId = info.prepayId;
		req.packageValue = info.packageValue;
		req.nonceStr = info.nonceStr;
		req.timeStamp = info.timeStamp;
		req.sign = info.sign;
		api.sendReq(req);
	}

	/**
	 * Builds the same request, but both the registration and the request use info.appId.
	 */
	public static void weChatPay(final Context mContext, CommonWeChatPayBean info,WeChatCallback back) {
		weChatCallback = back;
		final IWXAPI api = WXAPIFactory.createWXAPI(mContext, info.appId,true);
		api.registerApp(info.appId);
		PayReq req = new PayReq();
		req.appId = info.appId;
		req.partnerId = info.partnerId;
		req.prepayId = info.prepayId;
		req.packageValue = info.packageValue;
		req.nonceStr = info.nonceStr;
		req.timeStamp = info.timeStamp;
		req.sign = info.sign;
		api.sendReq(req);
	}
}
