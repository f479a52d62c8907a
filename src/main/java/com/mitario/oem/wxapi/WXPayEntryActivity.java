/*
 * Sends WeChat Pay requests and shows their outcome. A weChatPay overload stores the caller's
 * callback in a static field, registers the app id and sends a PayReq built from a
 * CommonWeChatPayBean. WeChat then starts this activity, which loads a dialog layout and passes
 * the Intent to the SDK. onResp forwards the raw errCode with a message to the stored callback and
 * writes a result text into the dialog; the activity does not close itself, and ok finishes it.
 */
package com.mitario.oem.wxapi;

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

	private TextView tvMsg;

    /**
     * Set by weChatPay before each payment and read by onResp in the instance WeChat starts.
     */
    public static WeChatCallback weChatCallback;

    private IWXAPI mIWXAPI;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
		((TextView) this.findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) this.findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent plus handleIntent lets an instance that is already running process a newly
		// delivered result.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View v) {
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+ resp.errCode);
        // Only payment responses are handled; any other type is just logged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Starts as the cancel text, which the errCode -2 branch keeps. For example, errCode
			// -1 reaches the last branch, sends "支付失败：其他异常。errCode:=-1" to the callback and shows
			// the text without the code.
			String String="支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
				// Each report is skipped when no callback is stored; the dialog text is set
				// regardless.
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
				String ="支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
				String ="支付失败：其他异常。";
				if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(String);
        }
	}

    /**
     * createWXAPI and registerApp use the appId argument, while the request itself takes
     * payBean.appId.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback weChatCallbackInterface) {
        weChatCallback = weChatCallbackInterface;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);

        PayReq req = new PayReq();  //PayReq 为微信定义好的类
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        mIWXAPI.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallbackInterface) {
        weChatCallback = weChatCallbackInterface;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        mIWXAPI.registerApp(payBean.appId);

        PayReq req = new PayReq();  //PayReq 为微信定义好的类
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        mIWXAPI.sendReq(req);
    }
}
