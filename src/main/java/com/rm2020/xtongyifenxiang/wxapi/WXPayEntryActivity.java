/*
 * Starts WeChat payments and shows their outcome in a dialog layout. weChatPay stores the caller's
 * callback in the static field, copies a CommonWeChatPayBean into a PayReq and sends it. WeChat
 * delivers the result intent either through onCreate or, when the activity already exists, through
 * onNewIntent, and both pass it to handleIntent. onResp forwards every response to the
 * UnifyPayPlugin WeChat listener. For payment responses it also reports errCode and a message to
 * the stored callback and writes that message on screen, and the screen stays until ok closes it.
 */
package com.rm2020.xtongyifenxiang.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
    /**
     * Message view of the alert_dialog layout. It must be bound before handleIntent runs, because
     * onResp writes to it.
     */
    private TextView tvMsg;
	
    private IWXAPI mIWXAPI;
	/**
	 * Overwritten by each weChatPay call; onResp skips it when null.
	 */
	public static WeChatCallback weChatCallback = null;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(com.cyvenia.oem.R.id.alert_message);
		// Created only after the views are bound, so a response dispatched immediately can already
		// update tvMsg. It is kept in a field so onNewIntent can reuse it.
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new result rather than the intent that
		// first created the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Takes a View, which matches the signature Android expects for an XML onClick handler. It
	 * only closes the activity; onResp never finishes it.
	 */
	public void ok(View view) {
        finish();
	}
	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
        // Every response reaches the UnifyPayPlugin listener before the type check, so non-payment
        // responses are forwarded too.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this,resp);
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
		// response type 5: WeChat pay
		if (resp.getType() == 5) {
            String wxpayValue;
			// errCode goes to the callback unchanged: 0 means success and -2 means user cancel.
			// Any other value, for example -1, takes the default branch, where the callback
			// message includes the code but the on-screen text does not.
			switch (resp.errCode) {
			case 0:{
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                wxpayValue = "支付成功。";
				break;
            }
			case -2:{
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
				wxpayValue = "支付失败：您取消了当前支付。";
				break;
            }
			default:
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
				wxpayValue = "支付失败：其他异常。";
				break;
			}
            tvMsg.setText(wxpayValue);
        }
	}


    /**
     * The given wxAppId is used to create and register the API, while the PayReq appId still comes
     * from payBean.
     */
    public static void weChatPay(Context context, String wxAppId,CommonWeChatPayBean payBean, WeChatCallback weChatCallbackIn) {
        weChatCallback = weChatCallbackIn;
        IWXAPI api = WXAPIFactory.createWXAPI(context,wxAppId,true);
        api.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }
    /**
     * Same as the overload above, except payBean.appId is used for the API, the registration and
     * the request alike.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallbackIn) {
        weChatCallback = weChatCallbackIn;
        IWXAPI api = WXAPIFactory.createWXAPI(context,payBean.appId,true);
        api.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }
}
