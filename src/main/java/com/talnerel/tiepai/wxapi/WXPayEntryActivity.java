/*
 * Sends a WeChat Pay order built from a caller's bean and shows the result on a dialog-styled
 * screen. weChatPay keeps the caller's WeChatCallback in a static field, fills a PayReq and sends
 * it. When WeChat returns, onCreate or onNewIntent hands the intent to the SDK, which calls
 * onResp. onResp acts only on pay responses, passes WeChat's errCode to the callback and sets the
 * dialog message, and the screen stays until ok closes it.
 */
package com.talnerel.tiepai.wxapi;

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
	
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
    /**
     * Assigned by weChatPay; onResp skips it when null, so a pay result arriving before any
     * weChatPay call is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

	@Override 
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // The title and alert_message views below must exist in this layout, and tvMsg is looked
        // up before handleIntent so that onResp can write into it.
        setContentView(R.layout.alert_dialog);
        TextView textView = (TextView) findViewById(com.od.R.id.title);
		textView.setText("支付结果");
		//支付是否成功提示
		tvMsg = (TextView) findViewById(R.id.alert_message);
		//获取WXAPI
		mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the running instance is reused, setIntent makes getIntent return this newest
		// intent, and handleIntent then hands its result to onResp.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}
	
	/**
     * 确定按钮
     *
     * @param v
     */
    public void ok(View v) {
        // Nothing else in this class finishes the activity, so the dialog remains until this runs.
        finish();
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
		// Replies that are not pay responses are skipped entirely: there is no callback and the
		// text is unchanged.
		if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			String str = "支付失败：其他异常。";
			// The callback gets WeChat's errCode as is, where 0 is success and -2 is cancelled;
			// for example, -3 sends back(-3, "支付失败：其他异常。errCode:=-3"), while the dialog keeps the
			// default text without the code.
			if(resp.errCode == 0){
                if(weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
				str = "支付成功。";
			}else if(resp.errCode == -2){
                if(weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
				str = "支付失败：您取消了当前支付。";
			}else {
                if(weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
			tvMsg.setText(str);
		}
	}

    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // The API is created and registered with the appId argument, while the PayReq takes its
        // appId from the bean; these are separate values supplied by the caller.
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxApi.registerApp(appId);

        //支付请求
        PayReq request = new PayReq();
        // The bean's fields go into the request unchanged; no field is validated or signed here.
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxApi.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This matches the other overload, except that the bean's appId also serves to create and
        // register the API.
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        iwxApi.registerApp(commonWeChatPayBean.appId);

        //支付请求
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        iwxApi.sendReq(request);
    }
}
