/*
 * Starts WeChat Pay transactions and shows their outcome. The static weChatPay overloads store the
 * caller's WeChatCallback in a shared static field, register the app id with WeChat, and send a
 * PayReq copied field by field from a CommonWeChatPayBean. WeChat then opens this activity, which
 * shows an alert-dialog layout, passes the intent to the SDK and receives the result in onResp.
 * onResp reports WeChat's raw errCode and a message to the callback, if one is set, and writes the
 * message into the dialog. onResp does not finish the activity; ok(View) does.
 */
package com.fenlerio.tiepai.wxapi;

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
	 * Kept as a field so onNewIntent can reuse it for replies delivered to an activity that is
	 * already running.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	public static WeChatCallback weChatCallback;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView mTitle = (TextView) findViewById(com.od.R.id.title);
		mTitle.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		//通过WXAPIFactory工厂获取IWXApI的示例
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent return the latest reply instead of the intent that first created the
		// activity.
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
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
		// Only pay responses are handled; other types leave the dialog text as the layout set it.
		// The callback receives WeChat's raw code rather than a 1/2/3 status. Code 0 means success
		// and -2 means cancellation. Any other code, for example -1, gets the generic failure
		// text, and the callback's copy has the code appended, e.g. "支付失败：其他异常。errCode:=-1".
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：您取消了当前支付。";
			if (resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			} else if (resp.errCode == -2) {
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
			}else {
				msg = "支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg + "errCode:="+resp.errCode);
			}
			// The dialog shows the message without the appended error code.
			tvMsg.setText(msg);
		}
	}

	/**
	 * Creates and registers the SDK with the app id passed as an argument, while the PayReq
	 * carries the bean's own appId.
	 */
	public static void weChatPay(Context mContext,String weChatAppID,CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		//通过WXAPIFactory工厂获取IWXApI的示例
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatAppID, true);
		//将应用的appId注册到微信
		api.registerApp(weChatAppID);
		PayReq request = new PayReq();
		request.appId = weChatPayBean.appId;//微信支付分配的公众账号ID（企业号corpid即为此appId）
		request.partnerId = weChatPayBean.partnerId;//微信支付分配的商户号
		request.prepayId = weChatPayBean.prepayId;//预支付订单
		request.packageValue = weChatPayBean.packageValue;//固定值Sign=WXPay，可以直接写死，但不能不写
		request.nonceStr = weChatPayBean.nonceStr;//随机字符串
		request.timeStamp = weChatPayBean.timeStamp;//时间戳
		request.sign = weChatPayBean.sign; //签名
		api.sendReq(request);
	}
	/**
	 * Uses the bean's appId for SDK creation, registration and the request alike.
	 */
	public static void weChatPay(Context mContext,CommonWeChatPayBean weChatPayBean, WeChatCallback weChatCallback) {
		WXPayEntryActivity.weChatCallback = weChatCallback;
		//通过WXAPIFactory工厂获取IWXApI的示例
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatPayBean.appId, true);
		//将应用的appId注册到微信
		api.registerApp(weChatPayBean.appId);
		PayReq request = new PayReq();
		request.appId = weChatPayBean.appId;//微信支付分配的公众账号ID（企业号corpid即为此appId）
		request.partnerId = weChatPayBean.partnerId;//微信支付分配的商户号
		request.prepayId = weChatPayBean.prepayId;//预支付订单
		request.packageValue = weChatPayBean.packageValue;//固定值Sign=WXPay，可以直接写死，但不能不写
		request.nonceStr = weChatPayBean.nonceStr;//随机字符串
		request.timeStamp = weChatPayBean.timeStamp;//时间戳
		request.sign = weChatPayBean.sign; //签名
		api.sendReq(request);
	}
}
