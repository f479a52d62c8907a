/*
 * Sends WeChat Pay requests built from a CommonWeChatPayBean and displays the result WeChat
 * returns. weChatPay stores the caller's WeChatCallback statically and sends a PayReq. WeChat then
 * starts this activity, or delivers to it through onNewIntent, and onResp forwards the pay result
 * to that callback and writes a message into the dialog.
 */
package com.teldabex.tiepai.wxapi;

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

/**
 * 微信
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Assigned in onCreate; onNewIntent reuses it to handle later replies.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Overwritten by each weChatPay call, so the newest caller gets the next pay result.
	 */
	public static WeChatCallback weChatCallback;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView title = (TextView)findViewById(com.od.R.id.title);
		title.setText("支付结果");
		tvMsg = (TextView)findViewById(R.id.alert_message);
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent reflects the latest reply.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Finishes the activity; its View parameter suits a click handler.
	 */
	public void ok(View view){
		finish();
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
	}
	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp baseResp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + baseResp.errCode);
		String result = "";
		// Replies of other types are ignored, which leaves the callback uncalled and the message
		// empty.
		if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The raw errCode is passed on; for example -2 gives 支付失败：您取消了当前支付。, while an unlisted
			// code such as -1 sends the text with errCode:=-1 appended to the callback only.
			if (baseResp.errCode == 0) {
				result = "支付成功。";
                weChatCallback.back(baseResp.errCode, result);
			} else if(baseResp.errCode == -2){
				result = "支付失败：您取消了当前支付。";
                weChatCallback.back(baseResp.errCode, result);
			} else{
				result = "支付失败：其他异常。";
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:="+baseResp.errCode);
			}
			tvMsg.setText(result);
		}
	}

    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        // 将该app注册到微信
        api.registerApp(wx_appid);
        PayReq req = new PayReq();
        // This overload registers under the passed wx_appid but fills appId and all other signed
        // fields from the bean.
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }

    /*
     * 微信支付
     *
     * */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Takes the bean's appId for creating the API and registering, so no separate app id is
        // passed.
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        // 将该app注册到微信
        api.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        api.sendReq(req);
    }
}
