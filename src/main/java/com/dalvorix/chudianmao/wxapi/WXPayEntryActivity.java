/*
 * Sends a WeChat Pay request and shows its result. weChatPay stores a WeChatCallback in a static
 * field, copies the order fields into a PayReq and sends it, after which WeChat starts this
 * activity. onCreate, or onNewIntent when an existing instance is reused, hands the intent to the
 * SDK, which calls onResp. For pay responses, onResp writes a message into the dialog layout and
 * passes the raw error code to the callback. The activity stays open until ok is called.
 */
package com.dalvorix.chudianmao.wxapi;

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
    
    private TextView tvMsg;
    
    private IWXAPI mIWXAPI;

    /**
     * Each weChatPay call overwrites this field. The callback receives WeChat's own codes (0, -2
     * or others), not a mapped status.
     */
    public static WeChatCallback weChatCallback;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.alert_dialog);

		TextView title = (TextView) findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
    	mIWXAPI.handleIntent(getIntent(), this);
    	
	}
	
	/**
	 * setIntent keeps getIntent in step with the newest result. mIWXAPI is already set here
	 * because onCreate has run on this instance.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);    	
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * The method is public and takes a single View parameter, which is the form a layout onClick
	 * attribute calls. It is the only place where this class finishes itself.
	 */
	public void ok(View v) {
		finish();
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Responses of any other type are ignored. For example, errCode -1 sends
		// "支付失败：其他异常。errCode:=-1" to the callback, while the screen shows only the shorter text.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			String result = "";

			if (resp.errCode == 0) {
				result = "支付成功。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
			} else if (resp.errCode == -2) {
				result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
			} else {
				result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
			}

			tvMsg.setText(result);

		}
	}


    /**
     * This overload registers with the app_id argument but takes the PayReq appId from payData, so
     * the two can differ; the overload below uses payData.appId for both. The sign is forwarded as
     * given and is not checked here.
     */
    public static void weChatPay(Context context, String app_id, CommonWeChatPayBean payData, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, app_id, true);
        msgApi.registerApp(app_id);
        PayReq payReq = new PayReq();
        payReq.appId = payData.appId;
        payReq.partnerId = payData.partnerId;
        payReq.prepayId = payData.prepayId;
        payReq.packageValue = payData.packageValue;
        payReq.nonceStr = payData.nonceStr;
        payReq.timeStamp = payData.timeStamp;
        payReq.sign = payData.sign;
        msgApi.sendReq(payReq);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payData, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, payData.appId, true);
        msgApi.registerApp(payData.appId);
        PayReq payReq = new PayReq();
        payReq.appId = payData.appId;
        payReq.partnerId = payData.partnerId;
        payReq.prepayId = payData.prepayId;
        payReq.packageValue = payData.packageValue;
        payReq.nonceStr = payData.nonceStr;
        payReq.timeStamp = payData.timeStamp;
        payReq.sign = payData.sign;
        msgApi.sendReq(payReq);
    }
}
