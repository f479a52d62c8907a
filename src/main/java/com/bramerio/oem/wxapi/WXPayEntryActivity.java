/*
 * Sends WeChat Pay requests built from a CommonWeChatPayBean, then shows the result on a
 * dialog-style screen and reports it to a caller-supplied WeChatCallback. weChatPay stores the
 * callback in a static field and sends a PayReq. WeChat delivers the result to this activity,
 * where onCreate or onNewIntent passes the intent to the SDK, which calls onResp. onResp ignores
 * all but pay responses, forwards the raw error code to the callback and writes a message into the
 * view, which stays open until ok is called.
 */
package com.bramerio.oem.wxapi;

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
    private TextView tvMsg;
    /**
     * Static so the instance receiving the result can reach the callback set by weChatPay; each
     * weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Kept in a field because onNewIntent must reuse it when a result is delivered to an
        // instance that already exists.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new result instead of the intent the activity was
        // created with.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter matches the signature Android requires of a method named in a layout's
     * onClick attribute.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets the SDK error code unchanged: 0 is success, -2 is cancel, and
            // anything else is a failure. For example, errCode -1 passes "支付失败：其他异常。errCode:=-1"
            // to the callback, while the view shows the message without the code.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode,msg);
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode,msg+"errCode:="+resp.errCode);
            }
            tvMsg.setText(msg);
        }

    }


    private IWXAPI mIWXAPI;

    /**
     * @description 微信支付-口令支付
     **/
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback cb) {
        weChatCallback = cb;

        // Registration uses the appId argument, while the request itself carries the bean's appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);

    }
    /**
     * Same as the overload above, except the bean's appId is used for registration as well as for
     * the request.
     */
    public static void weChatPay(Context context,  CommonWeChatPayBean commonWeChatPayBean, WeChatCallback cb) {
        weChatCallback = cb;

        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);

    }

}
