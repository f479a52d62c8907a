/*
 * Sends WeChat Pay requests and displays the outcome on a dialog-style screen. A weChatPay
 * overload stores the callback statically, registers an app id and sends a PayReq copied from the
 * bean. When the SDK opens this activity, onCreate or onNewIntent passes the intent on, and the
 * SDK calls onResp. onResp hands every response to UnifyPayPlugin's WX listener first. For payment
 * responses it then reports the result to the callback and writes the message into tvMsg.
 */
package com.yb2020.hkb.wxapi;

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
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements
		IWXAPIEventHandler {

	private TextView tvMsg;
	/**
	 * Static and replaced by each weChatPay call; onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;
	/**
	 * Built in onCreate and reused when a new intent arrives, always with the wx_appid resource
	 * id.
	 */
	private IWXAPI mIWXAPI;

	@Override
	public void onCreate(Bundle state)
	{
		super.onCreate(state);
		
        setContentView(R.layout.alert_dialog);

		final TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");

		// 支付结果
		tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI =WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so that getIntent matches the result now being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * Its View parameter fits Android's layout onClick form; it closes this screen.
     */
    public void ok(View v)
    {
    	finish();
    }

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		// Called for every response type, ahead of the pay-type check below.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：其他异常。";
			// 0 is success and -2 is a user cancel. Any other code, such as -3, gives the callback
			// the generic text with "errCode:=-3" appended, while tvMsg shows the generic text
			// alone.
			if(resp.errCode == 0){
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
			}else if (resp.errCode == -2){
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
			} else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
			tvMsg.setText(msg);
		}
	}

    /**
     * 微信支付
     * */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean cwcp, WeChatCallback callback)
    {
		weChatCallback = callback;
        // Registers with wxAppId, while req.appId is taken from the bean, so these may be
        // different ids.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
	    api.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = cwcp.appId;
        req.partnerId = cwcp.partnerId;
        req.prepayId = cwcp.prepayId;
        req.packageValue = cwcp.packageValue;
        req.nonceStr = cwcp.nonceStr;
        req.timeStamp = cwcp.timeStamp;
        req.sign = cwcp.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     * */
    public static void weChatPay(Context context, CommonWeChatPayBean cwcp, WeChatCallback callback)
    {
		weChatCallback = callback;
        // Here one id, the bean's appId, is used both for registration and in the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, cwcp.appId, true);
	    api.registerApp(cwcp.appId);
        PayReq req = new PayReq();
        req.appId = cwcp.appId;
        req.partnerId = cwcp.partnerId;
        req.prepayId = cwcp.prepayId;
        req.packageValue = cwcp.packageValue;
        req.nonceStr = cwcp.nonceStr;
        req.timeStamp = cwcp.timeStamp;
        req.sign = cwcp.sign;
        api.sendReq(req);
    }
}
