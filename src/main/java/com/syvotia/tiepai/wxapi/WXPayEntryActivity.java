/*
 * Starts a WeChat payment and displays its outcome. A static weChatPay overload saves the caller's
 * WeChatCallback in a static field and sends a PayReq filled from a CommonWeChatPayBean. WeChat
 * then opens this activity, which hands the intent to the SDK so onResp fires. onResp passes the
 * result code to the callback and sets a message in a dialog-style layout, which remains until ok
 * closes it. onNewIntent feeds later intents to the same SDK object when the activity is already
 * running.
 */
package com.syvotia.tiepai.wxapi;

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
	 * Set by every weChatPay call and read by onResp in the instance WeChat opens. A newer payment
	 * overwrites an older callback.
	 */
	public static WeChatCallback weChatCallback;
	/**
	 * Created once in onCreate and reused by onNewIntent for intents that reach a running
	 * instance.
	 */
	private IWXAPI mIWXAPI;
	/**
	 * Message line in the dialog; onResp puts the outcome text here.
	 */
	private TextView tvMsg;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView title = (TextView)findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg = (TextView)findViewById(R.id.alert_message);
		//处理支付回调
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		// Called only after tvMsg is found, since onResp writes into it.
		mIWXAPI.handleIntent(getIntent(),this);
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Replaces the stored intent, so getIntent now returns this one rather than the original.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * 确定
	 * @param v
	 */
	public void ok(View v){
		// Just closes the screen; onResp has already reported the result to the callback.
		finish();
	}
	
	/**
	 * 微信支付
	 * @param mContext		   当前context
	 * @param appId			   微信appId
	 * @param weChatPayBean	   微信支付所需参数
	 * @param callback	         回调函数
	 */
	public static void weChatPay(Context mContext,String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback){
		WXPayEntryActivity.weChatCallback = callback;
		// Example: if the argument appId is "B" and the bean's appId is "A", registration uses "B"
		// but the request carries "A". The next overload uses the bean's value for both.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId 		 = weChatPayBean.appId;			  // 微信appId
		req.partnerId    = weChatPayBean.partnerId;      // 商家向财付通申请的商家id
		req.prepayId 	 = weChatPayBean.prepayId;	      // 预支付订单
		req.packageValue = weChatPayBean.packageValue;   // 商家根据财付通文档填写的数据和签名
		req.nonceStr 	 = weChatPayBean.nonceStr; 		  // 随机串，防重发
		req.timeStamp 	 = weChatPayBean.timeStamp;       // 时间戳，防重发
		req.sign 		 = weChatPayBean.sign;     		  // 商家根据微信开放平台文档对数据做的签名
		api.sendReq(req);
	}

	/**
	 * 微信支付（appId 取自支付参数）
	 * @param mContext		   当前context
	 * @param weChatPayBean	   微信支付所需参数
	 * @param callback	         回调函数
	 */
	public static void weChatPay(Context mContext, CommonWeChatPayBean weChatPayBean, WeChatCallback callback){
		WXPayEntryActivity.weChatCallback = callback;
		// Identical to the overload above, except that registration also reads
		// weChatPayBean.appId.
		IWXAPI api = WXAPIFactory.createWXAPI(mContext,weChatPayBean.appId, true);
		api.registerApp(weChatPayBean.appId);
		PayReq req = new PayReq();
		req.appId 		 = weChatPayBean.appId;			  // 微信appId
		req.partnerId    = weChatPayBean.partnerId;      // 商家向财付通申请的商家id
		req.prepayId 	 = weChatPayBean.prepayId;	      // 预支付订单
		req.packageValue = weChatPayBean.packageValue;   // 商家根据财付通文档填写的数据和签名
		req.nonceStr 	 = weChatPayBean.nonceStr; 		  // 随机串，防重发
		req.timeStamp 	 = weChatPayBean.timeStamp;       // 时间戳，防重发
		req.sign 		 = weChatPayBean.sign;     		  // 商家根据微信开放平台文档对数据做的签名
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode==="+resp.errCode);
		// Responses of other types are skipped, and the dialog keeps the text from its layout.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// The default text covers cancel, so errCode -2 leaves it, while 0 and all other codes
			// replace it. The callback gets the raw errCode unchanged.
			String msg = "支付失败：您取消了当前支付。";
			if(resp.errCode == 0){
				if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
				msg = "支付成功。";
			} else if(resp.errCode == -2){
				if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
			} else{
				// Example: errCode -1 gives the callback (-1, text ending "errCode:=-1"), while
				// the dialog shows the shorter message without the code.
				if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
				msg = "支付失败：其他异常。";
			}
			// If weChatCallback is null, the back() call above is skipped and only the message is
			// shown.
			tvMsg.setText(msg);
		}
	}


}
