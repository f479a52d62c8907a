/*
 * Sends WeChat Pay requests, then shows and forwards their results. Both weChatPay overloads store
 * the callback in a static field, copy the bean's order fields into a PayReq and send it. WeChat
 * then opens this activity, which hands the intent to the SDK so that onResp runs. onResp handles
 * only pay responses: it shows a message and, if a callback is set, passes it the raw error code
 * and a message. onNewIntent covers a result that reaches an instance already open.
 */
package com.soldenor.oem.wxapi;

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
	/**
	 * Filled by onResp. It is found in onCreate before the SDK dispatches the intent.
	 */
	private TextView tvMsg;

    private IWXAPI mIWXAPI;
    /**
     * Static so the new activity can reach the callback set by weChatPay; a later payment replaces
     * it, and a result arriving with none set is only shown, not forwarded.
     */
    public static WeChatCallback weChatCallback;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Created after tvMsg is found, because handleIntent can call onResp at once and onResp
        // writes to tvMsg.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new result before it is dispatched.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Public with a single View parameter, the form a layout's onClick attribute calls; it closes
     * the result screen.
     */
    public void ok(View view) {
        finish();
    }

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {
        String msg="";
		LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
		// Other response types are ignored: nothing is shown and the callback is not called.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            //  0 成功 展示成功页面
            //  -1 错误 可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常等。
            //  -2 用户取消。发生场景：用户不支付了，点击取消，返回APP。
            if (resp.errCode == 0) {
                msg="支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            }else if (resp.errCode == -2) {
                msg="支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            }else {
                // The callback gets the raw code, not a remapped status. For example, errCode -1
                // lands here, shows the generic failure text and sends -1 with text ending in
                // errCode:=-1.
                msg="支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            tvMsg.setText(msg);
        }
	}

    /**
     * Registers the passed app id, while payReq.appId still comes from the bean; the overload
     * below uses args.appId for both.
     */
    public static void weChatPay(Context context, String WeChatPayAppId, CommonWeChatPayBean args, WeChatCallback callBack){
        weChatCallback=callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatPayAppId,true);
        api.registerApp(WeChatPayAppId);
        PayReq payReq = new PayReq();
        payReq.appId=args.appId;
        payReq.partnerId =args.partnerId;
        payReq.prepayId = args.prepayId;
        payReq.packageValue = args.packageValue;
        payReq.nonceStr = args.nonceStr;
        payReq.timeStamp = args.timeStamp;
        payReq.sign = args.sign;
        api.sendReq(payReq);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean args, WeChatCallback callBack) {
        weChatCallback=callBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, args.appId,true);
        api.registerApp(args.appId);
        PayReq payReq = new PayReq();
        payReq.appId=args.appId;
        payReq.partnerId =args.partnerId;
        payReq.prepayId = args.prepayId;
        payReq.packageValue = args.packageValue;
        payReq.nonceStr = args.nonceStr;
        payReq.timeStamp = args.timeStamp;
        payReq.sign = args.sign;
        api.sendReq(payReq);
    }
}
