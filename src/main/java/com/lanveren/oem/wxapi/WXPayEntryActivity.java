/*
 * Sends WeChat Pay requests and shows the result on a dialog-style screen when WeChat returns to
 * this activity. weChatPay stores the caller's callback in a static field and sends a PayReq built
 * from the bean. WeChat later opens this activity, and onCreate or onNewIntent passes the intent
 * to the SDK, which calls onResp. onResp forwards the raw error code and a message to the
 * callback, if one is set, and writes matching text into the dialog. The screen stays open until
 * ok is called.
 */
package com.lanveren.oem.wxapi;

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
     * Kept as a field so that onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
	
	private TextView tvMsg;
    public static WeChatCallback weChatCallback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new result rather than the intent the
        // activity was first started with.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

	/**
	 * This is the only place the class finishes, because onResp leaves the screen open so the
	 * result can be read.
	 */
	public void ok(View view) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Only pay responses are handled. Any other response type leaves the dialog text and the
		// callback untouched.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Code 0 means success and -2 means cancel. The callback receives the raw code, so -1
			// becomes back(-1, a message ending in errCode:=-1), while the dialog shows shorter
			// text.
			if(resp.errCode == 0){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                tvMsg.setText("支付成功。");
            }else if(resp.errCode == -2){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                tvMsg.setText("支付失败：您取消了当前支付。");
            }else{
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
                tvMsg.setText("支付失败：其他异常。");
            }
		}		
	}

    /**
     * Registers with the given appId, but the request itself carries bean.appId.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq req = new PayReq();
        // 此处应该为app 在微信开放平台上申请得到的appid
        req.appId = bean.appId;
        // 商家id
        req.partnerId = bean.partnerId;
        // 预支付订单id
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        // 随机编码
        req.nonceStr = bean.nonceStr;
        // 时间戳
        req.timeStamp = bean.timeStamp;
        // 签名
        req.sign = bean.sign;
        // 调用微信支付sdk支付方法
        api.sendReq(req);
    }

    /**
     * Works like the overload above, except that bean.appId is used for both registration and the
     * request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        // 此处应该为app 在微信开放平台上申请得到的appid
        req.appId = bean.appId;
        // 商家id
        req.partnerId = bean.partnerId;
        // 预支付订单id
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        // 随机编码
        req.nonceStr = bean.nonceStr;
        // 时间戳
        req.timeStamp = bean.timeStamp;
        // 签名
        req.sign = bean.sign;
        // 调用微信支付sdk支付方法
        api.sendReq(req);
    }
	
}
