/*
 * Starts a WeChat Pay payment and shows its outcome. weChatPay stores the caller's callback in a
 * static field, builds a PayReq from a CommonWeChatPayBean and sends it. WeChat then opens this
 * activity, which shows a dialog-style layout and hands the intent to the SDK. onResp passes the
 * raw pay error code to the callback and writes a tip into the dialog, and the activity stays open
 * until ok is called.
 */
package com.evdario.oem.wxapi;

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

public class WXPayEntryActivity extends Activity  implements IWXAPIEventHandler {
	
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Static and overwritten by each weChatPay call; null until one has run, and onResp skips it
	 * while null.
	 */
	public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
    	
        // No signature-check flag here, unlike the API instances in weChatPay; the app ID comes
        // from the wx_appid resource.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));	
        mIWXAPI.handleIntent(getIntent(), this);
        
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return the new intent, and handleIntent then delivers a pay
		// result that arrives while the activity is already alive.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}
    
    
    /**
     * Has the public void(View) signature a layout onClick handler needs; closing the result
     * dialog is left to the user.
     */
    public void ok(View v){
    	this.finish();
    }

	@Override
	public void onReq(BaseReq req) {
	}
	
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		String tip = "";
		// Only pay responses are handled, and errCode reaches the callback unchanged. For example,
		// -1 gives back(-1, message ending "errCode:=-1"), while the dialog tip leaves the code
		// out.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			if (resp.errCode == 0) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
				tip = "支付成功。";
			} else if (resp.errCode == -2) {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
				tip = "支付失败：您取消了当前支付。";
			} else {
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				tip = "支付失败：其他异常。";
			}
			tvMsg.setText(tip);
		}

	}

	/**
	 * The appId argument only creates and registers the API; PayReq.appId still comes from the
	 * bean.
	 */
	public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		PayReq req = new PayReq();
		req.appId = wxPayBean.appId;
		req.partnerId = wxPayBean.partnerId;
		req.prepayId = wxPayBean.prepayId;
		req.packageValue = wxPayBean.packageValue;
		req.nonceStr = wxPayBean.nonceStr;
		req.timeStamp = wxPayBean.timeStamp;
		req.sign = wxPayBean.sign;
		api.sendReq(req);
	}

	/**
	 * Same as the overload above, but the bean's appId also creates and registers the API.
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
		api.registerApp(wxPayBean.appId);
		PayReq req = new PayReq();
		req.appId = wxPayBean.appId;
		req.partnerId = wxPayBean.partnerId;
		req.prepayId = wxPayBean.prepayId;
		req.packageValue = wxPayBean.packageValue;
		req.nonceStr = wxPayBean.nonceStr;
		req.timeStamp = wxPayBean.timeStamp;
		req.sign = wxPayBean.sign;
		api.sendReq(req);
	}

}
