/*
 * Shows the outcome of a WeChat payment in a dialog-style layout and reports it to a shared
 * callback. A caller starts payment with one of the weChatPay overloads, which store the callback
 * in the static field and send a PayReq built from a CommonWeChatPayBean. When WeChat answers,
 * onCreate or onNewIntent passes the intent to the API, and onResp writes a message on screen and
 * forwards the raw error code. The ok handler only closes the screen.
 */
package com.miriria.oem.wxapi;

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
	 * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
	 * first.
	 */
	private IWXAPI mIWXAPI;
	public static WeChatCallback weChatCallback;
	private TextView tvMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView title=(TextView)findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg=(TextView)findViewById(R.id.alert_message);
		mIWXAPI=WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(this.getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the newest delivery when this
		// activity is reused.
		this.setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		
	}

	public void ok(View view){
		finish();
	}

	// 发送到微信请求的响应结果
	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Responses of any other type are only logged; the message view and callback are left
		// untouched.
		if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
			String msg="";
			// The callback receives resp.errCode itself rather than a remapped status; only its
			// text for other failures carries the code, so errCode -1 gives a callback text ending
			// in -1 while the screen shows the shorter message.
			switch (resp.errCode){
				case BaseResp.ErrCode.ERR_OK:
					if(weChatCallback!=null) weChatCallback.back(resp.errCode,"支付成功。");
					msg="支付成功。";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					if(weChatCallback!=null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
					msg="支付失败：您取消了当前支付。";
					break;
				default:
					if(weChatCallback!=null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
					msg="支付失败：其他异常。";
					break;
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * Creates and registers the API under the wx_appid argument, while the request's appId and
	 * every other field are copied from the bean.
	 */
	public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean weChatPayBean, WeChatCallback callback){
		weChatCallback=callback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wx_appid, true);
		wxApi.registerApp(wx_appid);
		PayReq req = new PayReq();
		req.appId= weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId= weChatPayBean.prepayId;
		req.packageValue = weChatPayBean.packageValue;
		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		req.sign = weChatPayBean.sign;
		wxApi.sendReq(req);
	}

	/**
	 * Same as the overload above, except the app id for creating and registering the API also
	 * comes from the bean.
	 */
	public static void weChatPay(Context context,CommonWeChatPayBean weChatPayBean, WeChatCallback callback){
		weChatCallback=callback;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
		wxApi.registerApp(weChatPayBean.appId);
		PayReq req = new PayReq();
		req.appId= weChatPayBean.appId;
		req.partnerId = weChatPayBean.partnerId;
		req.prepayId= weChatPayBean.prepayId;
		req.packageValue = weChatPayBean.packageValue;
		req.nonceStr = weChatPayBean.nonceStr;
		req.timeStamp = weChatPayBean.timeStamp;
		req.sign = weChatPayBean.sign;
		wxApi.sendReq(req);
	}

}
