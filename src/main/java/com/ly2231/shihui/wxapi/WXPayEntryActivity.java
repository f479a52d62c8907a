/*
 * Sends WeChat Pay requests and shows their result. weChatPay saves the caller's callback, copies
 * the prepared order into a PayReq and sends it through the SDK. WeChat then opens this activity;
 * onCreate, or onNewIntent if it is already open, hands the intent to the SDK, which calls onResp.
 * onResp forwards WeChat's raw error code with a message to the callback and writes the message
 * into the dialog until ok closes it.
 */
package com.ly2231.shihui.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{

	/**
	 * Created in onCreate and reused by onNewIntent for later intents.
	 */
	private IWXAPI mIWXAPI;

	private TextView tvMsg;

    /**
     * One callback is shared by every payment. It is set through weChatPay; if it is null when a
     * result arrives, the result is only shown on screen.
     */
    public static WeChatCallback weChatCallback;

    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
		tvMsg = (TextView) findViewById(R.id.alert_message);

		mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
		mIWXAPI.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns this one and not the one that first
		// started the activity.
		setIntent(intent);
		mIWXAPI.handleIntent(intent, this);
	}

	/**
	 * Finishes the activity; the View parameter fits the signature Android expects for click
	 * handlers declared in a layout.
	 */
	public void ok(View v)
	{
		this.finish();
	}

	@Override
	public void onReq(BaseReq req)
	{
	}

	@Override
	public void onResp(BaseResp resp)
	{
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Results of other types leave the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            // The cancel text is the default, kept by the -2 branch; errCode -1, for example,
            // takes the last branch, showing the generic failure text and sending the callback
            // that text plus errCode:=-1.
            String result = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0)
            {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                result = "支付成功。";
            }
            else if (resp.errCode == -2)
            {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            }
            else
            {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
            }
            // tvMsg is always set by now, since onCreate finds the views before it handles the
            // first intent.
            tvMsg.setText(result);
        }
	}

    /**
     * Registers wxAPPID, while the request carries info.appId; sign has to match the other six
     * fields, because WeChat Pay checks it against them.
     */
    public static void weChatPay(Context context, String wxAPPID, CommonWeChatPayBean info, WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback=weChatCallback;

        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wxAPPID, true);
        mIWXAPI.registerApp(wxAPPID);
        PayReq req = new PayReq();
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.packageValue = info.packageValue;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        req.sign = info.sign;

        mIWXAPI.sendReq(req);
    }

    /**
     * Same as the overload above, except that info.appId is used both to create the API and to
     * register it.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean info, WeChatCallback weChatCallback){
        WXPayEntryActivity.weChatCallback=weChatCallback;

        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, info.appId, true);
        mIWXAPI.registerApp(info.appId);
        PayReq req = new PayReq();
        req.appId = info.appId;
        req.partnerId = info.partnerId;
        req.prepayId = info.prepayId;
        req.packageValue = info.packageValue;
        req.nonceStr = info.nonceStr;
        req.timeStamp = info.timeStamp;
        req.sign = info.sign;
        mIWXAPI.sendReq(req);
    }
}
