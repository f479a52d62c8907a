/*
 * Shows the outcome of a WeChat payment and reports it to the WeChatCallback that weChatPay stored
 * in the static field. weChatPay copies a CommonWeChatPayBean into a PayReq and sends it. The
 * result then arrives through onCreate on first launch, or through onNewIntent when an instance
 * exists; both pass the intent to handleIntent, which calls onResp. onResp handles only payment
 * responses: it gives the raw errCode and a message to the callback and writes a shorter message
 * into the dialog. The screen stays open until ok runs.
 */
package com.elnoza.tp.wxapi;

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
     * This is kept as a field so that onNewIntent reuses the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * This is set by weChatPay just before the payment request is sent. A result that arrives
     * without it being set is only shown on screen.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // tvMsg must be looked up before handleIntent below, because onResp writes the result into
        // it.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    //新建intent
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * onResp never finishes the activity, so this is the only place in this class that closes the
     * result screen.
     */
    public void ok(View view) {
        this.finish();
    }

    //请求回调
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //响应回调
    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===","===resp.errCode===" + baseResp.errCode);
        String ret = "";
        // Responses of any other type are ignored entirely: no callback is made and the dialog
        // text is not changed.
        if (baseResp.getType() == 5) {//微信支付的type是5
            // The callback receives the SDK errCode unchanged (0 success, -2 cancel, anything else
            // failure), unlike the 1/2/3 statuses used by WXEntryActivity.
            switch (baseResp.errCode) {
                case 0:
                    ret = "支付成功。";//微信支付成功
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付成功。");
                    break;
                case -2:
                    ret = "支付失败：您取消了当前支付。";//取消微信支付
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：您取消了当前支付。");
                    break;
                default:
                    // For errCode -1, the callback gets the failure text followed by
                    // "errCode:=-1", while the screen shows only the failure text.
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。" + "errCode:=" + baseResp.errCode);
                    ret = "支付失败：其他异常。";//其他原因微信支付失败
            }
            tvMsg.setText(ret);
        }
    }

    /**
     * wxappid is used to create and register the API, while the request itself carries bean.appId.
     * The other overload uses bean.appId for both.
     */
    public static void weChatPay(Context context, String wxappid, CommonWeChatPayBean bean, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxappid, true);
        api.registerApp(wxappid);

        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);

        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }
}
