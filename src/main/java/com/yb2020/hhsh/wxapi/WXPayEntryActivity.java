/*
 * Sends WeChat Pay requests and shows the payment result on a dialog-style screen. A weChatPay
 * overload stores the caller's callback in a static field, registers an app id and sends a PayReq
 * built from the bean's signed fields. The SDK then opens this activity, and onCreate or
 * onNewIntent passes the intent to the SDK so that onResp runs. onResp first forwards every
 * response to UnifyPayPlugin's WX listener. For payment responses it then reports the code and a
 * message to the callback and shows the message.
 */
package com.yb2020.hhsh.wxapi;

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
	 * Static and overwritten by each weChatPay call; onResp skips it when it has not been set.
	 */
	public static WeChatCallback weChatCallback;
	/**
	 * Created once in onCreate and reused by onNewIntent, so both use the wx_appid resource id.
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
        // Replacing the stored intent keeps getIntent in step with the result now being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * Takes a View, the form Android requires for a layout onClick handler, and closes the result
     * screen.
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
		// Runs before the pay-type check, so the plugin also receives responses that this class
		// ignores.
		UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);

		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：其他异常。";
			// 0 means success and -2 means the user cancelled. For any other code, such as -1, the
			// callback gets "支付失败：其他异常。errCode:=-1" while the screen keeps the default text
			// without the code.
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
        // The handle is registered with wxAppId, while the request's appId comes from the bean, so
        // the two may differ.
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
        // Uses the bean's appId both to register the handle and inside the request.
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
