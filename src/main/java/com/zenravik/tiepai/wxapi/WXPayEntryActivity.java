/*
 * Presents a WeChat payment outcome on a small dialog screen and reports it through a static
 * WeChatCallback, and has static helpers that start the payment. weChatPay stores the callback and
 * sends a PayReq filled from a CommonWeChatPayBean. WeChat then brings up this activity, either
 * onCreate or onNewIntent hands the intent to the SDK, and onResp forwards the raw error code and
 * a message while writing text into the dialog. The screen remains until ok finishes it.
 */
package com.zenravik.tiepai.wxapi;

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
     * Set by weChatPay; may be null if the process was restarted, in which case onResp skips it.
     */
    public static WeChatCallback weChatCallback;
	
    private IWXAPI mIWXAPI;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        // Looked up before handleIntent is called, because onResp may write to tvMsg during that
        // call.
        tvMsg = (TextView)findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent, and the existing mIWXAPI from
        // onCreate parses it, so an instance being reused still reaches onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}

    public void ok(View view){
        finish();
    }

	@Override
	public void onReq(BaseReq req) {
	}

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        if (resp.getType() ==  ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "";
            if(resp.errCode == 0){
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                msg = "支付成功。";
            }else if(resp.errCode == -2){
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                msg = "支付失败：您取消了当前支付。";
            }else {
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }


    /**
     * 微信支付
     *
     * **/
    public static void weChatPay(Context context, String appId , CommonWeChatPayBean bean, WeChatCallback callback){
        // Overwrites any earlier callback, so when payments overlap only the most recent caller
        // receives a result.
        weChatCallback = callback;
        // The passed appId is used to create and register the API, while req.appId comes from the
        // bean. The overload below takes both from bean.appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final PayReq req = new PayReq();
        req.appId=bean.appId;
        req.partnerId=bean.partnerId;
        req.prepayId=bean.prepayId;
        req.packageValue=bean.packageValue;
        req.nonceStr=bean.nonceStr;
        req.timeStamp=bean.timeStamp;
        req.sign=bean.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * **/
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        final PayReq req = new PayReq();
        req.appId=bean.appId;
        req.partnerId=bean.partnerId;
        req.prepayId=bean.prepayId;
        req.packageValue=bean.packageValue;
        req.nonceStr=bean.nonceStr;
        req.timeStamp=bean.timeStamp;
        req.sign=bean.sign;
        api.sendReq(req);
    }

}
