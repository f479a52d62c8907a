/*
 * Starts WeChat payments and shows their outcome. weChatPay copies a CommonWeChatPayBean into a
 * PayReq, stores the caller's callback in a static field and sends the request. When the SDK
 * delivers the result intent, onCreate or onNewIntent routes it to onResp. onResp first forwards
 * the response to the UnifyPayPlugin WX listener, then, for responses of type 5, reports to the
 * callback and writes a message into the dialog layout. The screen stays open until ok is invoked.
 */
package com.cynevio.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
     * Overwritten by every weChatPay call and read by onResp for type 5 responses; being static,
     * it holds only the latest caller's callback.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //显示支付结果
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Uses the wx_appid resource rather than the appId given to weChatPay. handleIntent routes
        // the launching intent to onReq or onResp.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent just delivered when an existing
        // instance is reused rather than recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter lets this method serve as a click handler. Since onResp never finishes,
     * this is the only shown path that closes the screen.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 调用银联的wx sdk
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // The callback receives the raw errCode, not a remapped status. For example, an errCode of
        // -1 goes to the else branch: the callback gets "支付失败：其他异常。errCode:=-1", while the screen
        // shows the text without the code.
        if (resp.getType() == 5) {
            String str = "支付失败：其他异常。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                str = "支付成功。";
                weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                str = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                str = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, str + "errCode:=" + resp.errCode);
            }
            // Responses of any other type leave tvMsg as the layout set it.
            tvMsg.setText(str);
        }
    }

    /**
     * 微信支付，支付结果的提示在本类的onResp中
     *
     * @param weChatCallback 支付结果的回调
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        // The appId argument is used for createWXAPI and registerApp, while the request's own
        // appId comes from the bean, so the two can differ.
        wxapi.registerApp(appId);
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        wxapi.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param weChatCallback 支付结果在本activity中的onResp里回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload takes bean.appId for API creation, registration and the request alike.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        wxapi.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        wxapi.sendReq(req);
    }

    @Override
    public void onReq(BaseReq req) {
    }
}
