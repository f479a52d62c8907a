/*
 * Starts WeChat Pay and shows its outcome. Either static weChatPay overload stores the caller's
 * WeChatCallback in a shared static field, copies seven signed fields of a CommonWeChatPayBean
 * into a PayReq and sends it. When this activity receives a result intent, onCreate or onNewIntent
 * passes it to mIWXAPI.handleIntent, which calls onResp. onResp gives the callback the raw errCode
 * and a message, and shows the message in the dialog layout. It does not finish the activity; ok
 * does.
 */
package com.garmevia.oem.wxapi;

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
	 * Created in onCreate and reused by onNewIntent, so a later intent is parsed with the same
	 * instance.
	 */
	private IWXAPI mIWXAPI;
	
	private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	

		setContentView(R.layout.alert_dialog);

		TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
		String title = "支付结果";
		tvTitle.setText(title);
		
		tvMsg = (TextView) findViewById(R.id.alert_message);
		
		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(this.getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// setIntent keeps getIntent() pointing at the newest delivery before it is parsed.
    	this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    
    /**
     * Closes the result screen; the public void (View) signature is the form an android:onClick
     * handler needs.
     */
    public void ok(View view){
    	finish();
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		String msg ;
		// Only pay responses are handled; other types leave the view unchanged. The callback
		// receives the SDK errCode itself, not the 1/2/3 codes of WXEntryActivity. For example,
		// errCode -1 falls to the last branch, so the callback gets the message with "errCode:=-1"
		// appended, while the view shows the message alone.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if(resp.errCode == 0){
				msg = "支付成功。";
				weChatCallback.back(resp.errCode,msg);
			} else if(resp.errCode == -2){
				msg = "支付失败：您取消了当前支付。";
				weChatCallback.back(resp.errCode,msg);
			}else {
				msg = "支付失败：其他异常。";
				weChatCallback.back(resp.errCode,msg + "errCode:=" + resp.errCode);
				
			}
			tvMsg.setText(msg);
		}
	}

	public static WeChatCallback weChatCallback;

	public static void weChatPay(Context context, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback){

		// Replaced on every call, so only the latest payment's caller is told the result.
		weChatCallback = callback;

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		// 将应用的appId注册到微信
		api.registerApp(appId);

		// The request's appId comes from the bean, but the SDK instance above was created and
		// registered with the appId parameter.
		PayReq request = new PayReq();
		request.appId = weChatPayBean.appId;
		request.partnerId = weChatPayBean.partnerId;
		request.prepayId = weChatPayBean.prepayId;
		request.packageValue = weChatPayBean.packageValue;
		request.nonceStr = weChatPayBean.nonceStr;
		request.timeStamp = weChatPayBean.timeStamp;
		request.sign = weChatPayBean.sign;
		api.sendReq(request);
	}

	/**
	 * Same as the overload above, except that the bean's appId is used for creating the SDK
	 * instance, for registration and for the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback){

		weChatCallback = callback;

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(context, weChatPayBean.appId,true);
		// 将应用的appId注册到微信
		api.registerApp(weChatPayBean.appId);

		PayReq request = new PayReq();
		request.appId = weChatPayBean.appId;
		request.partnerId = weChatPayBean.partnerId;
		request.prepayId = weChatPayBean.prepayId;
		request.packageValue = weChatPayBean.packageValue;
		request.nonceStr = weChatPayBean.nonceStr;
		request.timeStamp = weChatPayBean.timeStamp;
		request.sign = weChatPayBean.sign;
		api.sendReq(request);
	}
}
