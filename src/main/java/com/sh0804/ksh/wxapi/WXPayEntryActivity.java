/*
 * Shows the outcome of a WeChat Open SDK payment and forwards it to a caller-supplied callback.
 * weChatPay stores the callback in a static field, copies the prepared order fields into a PayReq
 * and sends it. The SDK then starts this activity, and onCreate or onNewIntent passes the intent
 * to handleIntent. handleIntent calls onResp, which writes a result message and calls the
 * callback. The screen stays open until ok is called.
 */
package com.sh0804.ksh.wxapi;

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
	 * Set by weChatPay before sending and read by onResp in whichever instance receives the
	 * result. A later payment replaces it.
	 */
	public static WeChatCallback weChatCallback = null;
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = ((TextView)findViewById(R.id.alert_message));
        // mIWXAPI is kept in a field because onNewIntent reuses it for results delivered to an
        // existing instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }
    //重写该方法，处理来自微信的消息
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the result being handled
        // now.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }
    
    public void ok(View view) {
    	finish();
    }

	@Override
	public void onReq(BaseReq req) {

	}
	@Override
    public void onResp(BaseResp resp) {
        
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of other types are ignored, so the dialog keeps the layout's default message
        // text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
         String tips = "支付失败：您取消了当前支付。";
         // Unlike the login flow, the callback receives the raw SDK errCode: 0 for success, -2 for
         // cancel, and any other code unchanged, with that code appended to the message. For
         // example, errCode -1 gives back(-1, "...errCode:=-1").
         if (resp.errCode == 0) { //成功。
           tips = "支付成功。";
           //回调0表示支付成功
           if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
         } else if(resp.errCode == -2){//用户取消。
           tips = "支付失败：您取消了当前支付。";
           //回调-2表示取消支付
           if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
         } else { //其他错误码详见SDK
           tips = "支付失败：其他异常。";
           if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
         }
         // tips is reassigned in every branch, so its initial value is never displayed.
         tvMsg.setText(tips);
        }
    }
    
    /**
     * Registers under wx_id, but req.appId comes from the bean, so the two can differ. The
     * signature is taken as-is from the bean and nothing is signed here.
     */
    public static void weChatPay(Context context, String wx_id,CommonWeChatPayBean wxPayBean,WeChatCallback callback){
    	weChatCallback = callback;
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wx_id, true);
		wxapi.registerApp(wx_id);
		PayReq req = new PayReq();
		req.appId = wxPayBean.appId;
		req.partnerId = wxPayBean.partnerId;
		req.prepayId = wxPayBean.prepayId;
		req.packageValue = wxPayBean.packageValue;
		req.nonceStr = wxPayBean.nonceStr;
		req.timeStamp =wxPayBean.timeStamp;
		req.sign = wxPayBean.sign;
		wxapi.sendReq(req);
	}
    /**
     * Uses wxPayBean.appId both for registration and inside the request. The bean must therefore
     * carry the app id.
     */
    public static void weChatPay(Context context,CommonWeChatPayBean wxPayBean,WeChatCallback callback){
    	weChatCallback = callback;
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);
		wxapi.registerApp(wxPayBean.appId);
		PayReq req = new PayReq();
		req.appId = wxPayBean.appId;
		req.partnerId = wxPayBean.partnerId;
		req.prepayId = wxPayBean.prepayId;
		req.packageValue = wxPayBean.packageValue;
		req.nonceStr = wxPayBean.nonceStr;
		req.timeStamp =wxPayBean.timeStamp;
		req.sign = wxPayBean.sign;
		wxapi.sendReq(req);
	}
}
