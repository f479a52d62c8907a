/*
 * Starts WeChat Pay requests and displays their result on a dialog-style screen. weChatPay saves
 * the caller's callback statically and sends a PayReq built from a CommonWeChatPayBean. The SDK
 * then opens this activity, and onCreate or onNewIntent passes the intent to the SDK, which calls
 * onResp. onResp gives the callback the raw error code with a message and writes a message into
 * the layout's message view. Only ok closes the activity.
 */
package com.hd0810.hdd.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Held as a field so onNewIntent can reuse it.
     */
    private IWXAPI mIWXAPI;
    /**
     * Static so that weChatPay in the caller's context and onResp in the SDK-started instance
     * share one callback. It is replaced on each payment request.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        // Found before handleIntent, because onResp sets its text.
        tvMsg = ((TextView)findViewById(R.id.alert_message));	
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent current while this same instance handles the
        // new result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    
    /**
     * The class's only finish call, so the screen remains until this runs.
     */
    public void ok(View btn) {
    	this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
    	LogHelper.INSTANCE.i("data===","===resp.errCode==="+baseResp.errCode);
    	// Starts as the cancel text, so the -2 case can leave it unchanged.
    	String msg = "支付失败：您取消了当前支付。";
        // Other response types are skipped: no callback, and the message view is not changed.
        if (baseResp.getType() == 5) {   // 支付请求的类型
        	if(0 == baseResp.errCode){	// 支付成功
    	    	msg = "支付成功。";
        		// The raw errCode goes to the callback, 0 here and -2 for cancel, rather than the
        		// 1/2/3 used by the login activity.
        		weChatCallback.back(baseResp.errCode, "支付成功。");
        	}else if(-2 == baseResp.errCode){	//您取消了当前支付
        		weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
        	}else{
        		msg = "支付失败：其他异常。";
        		// Any other code, say -1, sends the failure text plus "errCode:=-1" to the
        		// callback, while the screen omits the code.
        		String errMsg = "支付失败：其他异常。errCode:="+ baseResp.errCode;
        		weChatCallback.back(baseResp.errCode, errMsg);
        	}
            tvMsg.setText(msg);
        }
    }
    

    /**
     * 微信支付请求
     * @param mContext 上下文
     * @param wxAppId 微信APPID
     * @param bean 微信支付参数，见@link（CommonWeChatPayBean）
     */
    public static void weChatPay(Context mContext, String wxAppId, CommonWeChatPayBean bean, WeChatCallback callback) {
    	
    	weChatCallback = callback;
    	
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId, true);
        // Registration uses the passed id, but the request carries bean.appId.
        api.registerApp(wxAppId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        // All fields come straight from the bean, and none is validated here.
        req.sign = bean.sign;
        api.sendReq(req);
    }
    
    /**
     * 微信支付请求
     * @param mContext 上下文
     * @param bean 微信支付参数，见@link（CommonWeChatPayBean）
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean bean, WeChatCallback callback) {
    	
    	weChatCallback = callback;
    	
        // bean.appId drives the API instance, registration and the request, so the bean must hold
        // the correct id.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }
}
