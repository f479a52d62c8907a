/*
 * Sends WeChat Pay requests and shows their outcome in a dialog-style activity. weChatPay stores
 * the caller's callback in a static field and copies a prepared order into a PayReq. When WeChat
 * returns, this activity shows its layout and passes the intent to the SDK; onNewIntent does the
 * same for later intents. onResp writes a result message into the dialog and reports the raw error
 * code with that message to the callback. The activity stays open until ok is called.
 */
package com.pelsanor.tiepai.wxapi;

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
	 * Created in onCreate and reused by onNewIntent to dispatch later results.
	 */
	private IWXAPI mIWXAPI;

	/**
	 * Filled by onResp with the payment result text.
	 */
	private TextView tvMsg;
	/**
	 * onResp null-checks this field, so a result with no stored callback only updates the dialog.
	 */
	public static WeChatCallback weChatCallback = null;


	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view comes from a different R class than the message view.
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Uses the two-argument factory with no signature-check flag.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the newest intent when the existing activity is reused.
		// The new result is then dispatched again.
		setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {//请求回调
	}
	/**
	 * Closes the dialog; nothing else in this class finishes the activity.
	 */
	public void ok(View view){
		this.finish();
	}

	@Override
	public void onResp(BaseResp resp) {//回应方法
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
    	// Only pay responses are handled. Other types are just logged, and the dialog message is
    	// left unchanged.
    	if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
    		String msg = "";
    		//微信支付返回码
    		int errCode = resp.errCode;
    		// The callback receives the SDK error code itself, not a mapped status. For example, a
    		// cancel passes ERR_USER_CANCEL together with its message.
    		if (errCode == BaseResp.ErrCode.ERR_OK) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
    		}else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
    			msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
    		}else {
    			msg = "支付失败：其他异常。";
				// For any other code, the callback message gets "errCode:=" and the code appended,
				// for example code -1 gives the message followed by "errCode:=-1". The dialog
				// shows the message without this suffix.
				if (weChatCallback != null) weChatCallback.back(resp.errCode,msg+"errCode:="+resp.errCode);
    		}
    		tvMsg.setText(msg);
    	}
	}
	/**
	 * The factory and registerApp use the mAppId parameter, while the PayReq takes its appId from
	 * the bean, so the two can differ.
	 */
	public static void weChatPay(Context context, String mAppId, CommonWeChatPayBean msg, WeChatCallback weChatCallback1) {


		weChatCallback = weChatCallback1;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, mAppId,true);
		msgApi.registerApp(mAppId);
		PayReq req = new PayReq();
		req.appId = msg.appId;
		req.partnerId = msg.partnerId;
		req.prepayId = msg.prepayId;
		req.packageValue = msg.packageValue;
		req.nonceStr = msg.nonceStr;
		req.timeStamp = msg.timeStamp;
		req.sign = msg.sign;
		// The outcome comes back through onResp of this activity as a COMMAND_PAY_BY_WX response.
		msgApi.sendReq(req);

	}
	/**
	 * Uses the bean's appId both to register the app and in the request.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean msg, WeChatCallback weChatCallback1) {

		weChatCallback = weChatCallback1;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, msg.appId,true);
		msgApi.registerApp(msg.appId);
		PayReq req = new PayReq();
		req.appId = msg.appId;
		req.partnerId = msg.partnerId;
		req.prepayId = msg.prepayId;
		req.packageValue = msg.packageValue;
		req.nonceStr = msg.nonceStr;
		req.timeStamp = msg.timeStamp;
		req.sign = msg.sign;
		msgApi.sendReq(req);

	}

}
