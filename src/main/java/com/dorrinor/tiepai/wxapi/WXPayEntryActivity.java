/*
 * Sends a WeChat Pay request built from a CommonWeChatPayBean and shows the outcome in a small
 * result dialog. weChatPay stores the caller's callback and hands a PayReq to the SDK. WeChat then
 * opens this activity, which builds the dialog and passes its intent to the SDK. onResp relays the
 * raw error code and a message to the callback and writes a text into the dialog, which stays open
 * until ok closes it.
 */
package com.dorrinor.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Set by weChatPay; onResp skips it when null, so a payment result arriving with no
	 * prior weChatPay call only updates the dialog.
	 */
	public static WeChatCallback weChatCallback;

	private IWXAPI mIWXAPI;

	private TextView tvMsg;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView tv = findViewById(com.od.R.id.title);
		tv.setText("支付结果");
		tvMsg = findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

    /**
     * It has the public void (View) signature that an XML onClick attribute needs, and it is the
     * only call to finish in this class.
     */
    public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Responses of any other type leave the dialog text empty. For errCode -1, the else branch
		// sends the callback a message ending "errCode:=-1", while the dialog shows the same text
		// without the code.
		if (resp.getType() == 5) {

			String message = "支付失败：您取消了当前支付。";
			if (resp.errCode == 0) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
				message = "支付成功。";
			} else if (resp.errCode == -2) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
				message = "支付失败：您取消了当前支付。";
			} else {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode );
				message = "支付失败：其他异常。";
			}
			tvMsg.setText(message);
		}
	}

	/**
	 * The appId argument only selects the SDK instance and its registration. request.appId still
	 * comes from the bean, whereas the other overload uses the bean's appId for both.
	 */
	public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
		weChatCallback = callback;

		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, appId, true);
		msgApi.registerApp(appId);
		//参数结构体
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;
		//调用接口
		msgApi.sendReq(request);
	}

	public static void weChatPay(Context mContext, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, commonWeChatPayBean.appId, true);
		msgApi.registerApp(commonWeChatPayBean.appId);
		//参数结构体
		PayReq request = new PayReq();
		request.appId = commonWeChatPayBean.appId;
		request.partnerId = commonWeChatPayBean.partnerId;
		request.prepayId = commonWeChatPayBean.prepayId;
		request.packageValue = commonWeChatPayBean.packageValue;
		request.nonceStr = commonWeChatPayBean.nonceStr;
		request.timeStamp = commonWeChatPayBean.timeStamp;
		request.sign = commonWeChatPayBean.sign;
		//调用接口
		msgApi.sendReq(request);
	}
}
