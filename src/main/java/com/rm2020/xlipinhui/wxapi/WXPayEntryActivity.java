/*
 * Starts WeChat payments and shows their outcome on a screen built from the alert_dialog layout.
 * weChatPay stores the caller's callback in a shared static field, copies the signed order fields
 * from the bean into a PayReq and sends it. WeChat then delivers the result here; onCreate or
 * onNewIntent hands the intent to the SDK, which calls onResp. onResp reports to the callback and
 * sets the message text, and the activity only closes itself through ok.
 */
package com.rm2020.xlipinhui.wxapi;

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
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;//支付回调

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) this.findViewById(com.od.R.id.title)).setText("\u652f\u4ed8\u7ed3\u679c");
        // tvMsg is assigned before handleIntent runs, and onResp writes into it.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, and the IWXAPI kept from onCreate re-dispatches the
        // new intent, so a result reaching an existing instance still updates the text and
        // callback.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter fits the click-handler signature; this is the only place the activity
     * finishes itself.
     */
    public void ok(View v) {
        this.finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only type 5 responses are handled; others leave the text and callback untouched. The
        // default message is kept by the -2 branch. Example: errCode -1 sends the other failure
        // text plus "errCode:=-1" to the callback, while the screen shows the text alone.
        if (baseResp.getType() == 5) {
            String msg = "\u652f\u4ed8\u5931\u8d25\uff1a\u60a8\u53d6\u6d88\u4e86\u5f53\u524d\u652f\u4ed8\u3002";
            if (baseResp.errCode == 0) {
                msg = "\u652f\u4ed8\u6210\u529f\u3002";
                // weChatCallback is only called when set. Status 0 is success, -2 is cancel, and
                // any other code gets its number appended to the message.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg);
            } else {
                msg = "\u652f\u4ed8\u5931\u8d25\uff1a\u5176\u4ed6\u5f02\u5e38\u3002";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, msg + "errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        // The appId argument is used to create and register the API, while the request's appId
        // field comes from the bean.
        weChatCallback = callback;//赋值支付回调
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        wxApi.sendReq(req);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        // Same as the overload above, but bean.appId serves for API creation, registration and the
        // request alike.
        weChatCallback = callback;//赋值支付回调
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        wxApi.registerApp(bean.appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        wxApi.sendReq(req);
    }
}
