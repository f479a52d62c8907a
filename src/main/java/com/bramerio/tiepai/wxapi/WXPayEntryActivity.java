/*
 * Shows the outcome of a WeChat payment on screen and passes it to the app. A weChatPay overload
 * saves the caller's callback, fills a PayReq from the order bean and sends it. WeChat then opens
 * this activity, and onCreate or onNewIntent passes the intent to the SDK, which calls onResp.
 * onResp reports the raw errCode to the callback if one is set and shows a message until ok closes
 * the screen.
 */
package com.bramerio.tiepai.wxapi;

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
     * Set by the most recent weChatPay call. It is null until one runs, and onResp then only
     * shows the result.
     */
    public static WeChatCallback weChatCallback;
	
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle =  (TextView)findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg =  (TextView)findViewById(R.id.alert_message);
        // The app id comes from resources, independent of the id a weChatPay call registered.
        mIWXAPI = WXAPIFactory.createWXAPI(this,  getString (R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

	/**
	 * setIntent makes getIntent return the new intent. handleIntent then calls onResp again on
	 * this same instance, overwriting the message shown.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}
	
	/**
	 * Only finishes. A public method taking a View is the form an XML android:onClick handler
	 * takes.
	 */
	public void ok(View view){
		finish();
	}

	@Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Results of any type other than pay are ignored and leave the message unchanged.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg="";
            // WeChat's errCode is passed through as is. For example, errCode -1 falls to the else
            // branch, and the callback message ends in errCode:=-1 while the screen text omits it.
            if(resp.errCode==0){
                if(weChatCallback!=null) weChatCallback.back(resp.errCode,"支付成功。");
                msg="支付成功。";
            }else if(resp.errCode==-2){
                if(weChatCallback!=null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                msg="支付失败：您取消了当前支付。";
            }else{
                if(weChatCallback!=null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
                msg="支付失败：其他异常。";
            }
			tvMsg.setText(msg);
		}
	}



	/**
	 * 微信支付，使用传入的appid
	 * @param context
	 * @param appid
	 * @param combinedPayBean 支付参数
	 * @param weChatCallback
	 */
	public static void weChatPay(Context context, String appid, CommonWeChatPayBean combinedPayBean, WeChatCallback weChatCallback){
		// Registers the API under the appid argument, yet request.appId below is taken from the
		// bean.
		WXPayEntryActivity.weChatCallback=weChatCallback;
		//初始化微信api
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appid, true);
		//注册微信id
		msgApi.registerApp(appid);
		// Each PayReq field is copied verbatim from the bean, with no computation or checking
		// here.
		PayReq request = new PayReq();

		request.appId=combinedPayBean.appId;
		request.partnerId=combinedPayBean.partnerId;
		request.prepayId= combinedPayBean.prepayId;
		request.packageValue = combinedPayBean.packageValue;
		request.nonceStr =combinedPayBean.nonceStr;
		request.timeStamp=combinedPayBean.timeStamp;
		request.sign = combinedPayBean.sign;
		msgApi.sendReq(request);
	}

	/**
	 * 微信支付，订单内有appid对应值
	 * @param context
	 * @param combinedPayBean 支付参数
	 * @param weChatCallback
	 */
	public static void weChatPay(Context context, CommonWeChatPayBean combinedPayBean, WeChatCallback weChatCallback){
		// Same steps as the overload above, but the bean's appId serves for both registration and
		// the request.
		WXPayEntryActivity.weChatCallback=weChatCallback;
		//初始化微信api
		IWXAPI msgApi = WXAPIFactory.createWXAPI(context, combinedPayBean.appId, true);
		//注册微信id
		msgApi.registerApp(combinedPayBean.appId);
		PayReq request = new PayReq();

		request.appId= combinedPayBean.appId;
		request.partnerId= combinedPayBean.partnerId;
		request.prepayId= combinedPayBean.prepayId;
		request.packageValue = combinedPayBean.packageValue;
		request.nonceStr = combinedPayBean.nonceStr;
		request.timeStamp=combinedPayBean.timeStamp;
		request.sign = combinedPayBean.sign;
		msgApi.sendReq(request);
	}
	

}
