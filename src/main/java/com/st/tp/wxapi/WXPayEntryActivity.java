/*
 * Starts WeChat payments and shows their outcome. weChatPay copies the signed order fields from a
 * CommonWeChatPayBean into a PayReq, stores the caller's callback in a static field and sends the
 * request. WeChat then opens this activity, which shows a dialog layout and passes its intent to
 * the SDK. onResp reports the pay result to the callback and writes a message into the dialog,
 * which stays open until ok finishes it.
 */
package com.st.tp.wxapi;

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
	 * Created in onCreate and reused by onNewIntent, which needs it to parse a result sent to an
	 * instance already running.
	 */
	private IWXAPI mIWXAPI;
	private TextView tvMsg;
	/**
	 * Set by weChatPay before a result arrives; onResp skips it when it is null.
	 */
	public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the result now being handled.
		setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
	}

	public void ok(View view) {
    	this.finish();
    }

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Only payment responses are handled; any other type leaves the message view unset.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // WeChat's raw error code goes to the callback: 0 is success and -2 is cancel. Any
            // other code has the code appended, so -1 gives the failure text followed by
            // errCode:=-1, while the dialog shows the text without the code.
            if(resp.errCode == BaseResp.ErrCode.ERR_OK){//支付成功
                msg = "支付成功。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,msg);
            }else if(resp.errCode == -2){//用户取消
                msg = "支付失败：您取消了当前支付。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,msg);
            }else {
                msg = "支付失败：其他异常。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,msg+"errCode:="+resp.errCode);
            }
			tvMsg.setText(msg);
		}
    }

    /**
     * 微信支付
     * @param context
     * @param appId
     * @param bean
     * @param weChatCallback
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        // This appId is used only to build and register the SDK object; the request itself carries
        // bean.appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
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
    /**
     * Same as the overload above, but it registers with bean.appId, so the order's own app id is
     * used for both registration and the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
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
