/*
 * Starts WeChat Pay and shows the result in a dialog. weChatPay saves the caller's WeChatCallback
 * in a static field, fills a PayReq from CommonWeChatPayBean and sends it. When WeChat returns,
 * this activity inflates a dialog layout and passes the intent to handleIntent. In onResp each
 * response first goes to the WeChat listener of UnifyPayPlugin. Payment responses are then
 * reported to the saved callback with their raw errCode and shown in the dialog, which ok closes.
 */
package com.velneren.oem.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private IWXAPI mIWXAPI;

	private TextView tvMsg;

	/**
	 * Shared by all instances and replaced on each weChatPay call, so only the latest caller hears
	 * the result.
	 */
	public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        final TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // tvMsg is set before handleIntent because onResp writes the result into it.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    	
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// If a running instance gets a new result, setIntent updates getIntent() and the new
    	// intent goes to the SDK too.
    	setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can be used as a click handler; it closes the dialog.
     */
    public void ok(View view) {
        finish();
    }

    //app发送消息给微信，处理返回消息的回调
	@Override
	public void onResp(BaseResp resp) {
	    // Every response is passed to the plugin's WeChat listener first, whatever its type,
	    // before the checks below.
	    UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
		// Only payment responses change the dialog text or reach the callback.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String msg = "支付失败：您取消了当前支付。";
			// errCode 0 means success and ERR_USER_CANCEL is -2. The callback gets these raw
			// values, not the 1/2/3 codes used for login.
			if(resp.errCode == 0) {
				msg = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
			} else if(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				msg = "支付失败：您取消了当前支付。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
				msg = "支付失败：其他异常。";
				// Other failures add the code to the callback message, for example "…errCode:=-1",
				// but the dialog shows only the general text.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
			}
			tvMsg.setText(msg);
		}
	}

	/**
	 * appId is used only to create and register the API object. The request's appId comes from the
	 * bean.
	 */
	public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
		api.registerApp(appId);
		PayReq payReq = new PayReq();
        payReq.appId = weChatPayBean.appId;
        payReq.partnerId = weChatPayBean.partnerId;
        payReq.prepayId = weChatPayBean.prepayId;
        payReq.packageValue = weChatPayBean.packageValue;
        payReq.nonceStr = weChatPayBean.nonceStr;
        payReq.timeStamp = weChatPayBean.timeStamp;
        payReq.sign = weChatPayBean.sign;
        api.sendReq(payReq);
	}

	/**
	 * Uses the bean's appId for both registration and the request.
	 */
	public static void weChatPay(Context mContext, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatPayBean.appId, true);
		api.registerApp(weChatPayBean.appId);
		PayReq payReq = new PayReq();
		payReq.appId = weChatPayBean.appId;
		payReq.partnerId = weChatPayBean.partnerId;
		payReq.prepayId = weChatPayBean.prepayId;
		payReq.packageValue = weChatPayBean.packageValue;
		payReq.nonceStr = weChatPayBean.nonceStr;
		payReq.timeStamp = weChatPayBean.timeStamp;
		payReq.sign = weChatPayBean.sign;
		api.sendReq(payReq);
	}


	/**
	 * No incoming requests are handled, so this is left empty.
	 */
	@Override
	public void onReq(BaseReq baseReq) {

	}
}
