/*
 * Starts a WeChat app payment and shows its result on a dialog-style screen. weChatPay copies the
 * server-issued payment fields from a CommonWeChatPayBean into a PayReq, stores the caller's
 * callback in a static field and sends the request. WeChat later opens this activity, and onCreate
 * or onNewIntent passes the intent to the SDK, which calls onResp. onResp keeps only payment
 * responses, forwards the raw error code and a message to the callback when one is set, and shows
 * the message until ok finishes the activity.
 */
package com.ixrozo.oem.wxapi;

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

/**
 * 调起微信APP支付并显示支付结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Kept as a field so onNewIntent can reuse the instance made in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Shared by all instances and replaced by each weChatPay call. Null is tolerated because
     * onResp checks it before each use.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("\u652f\u4ed8\u7ed3\u679c");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // handleIntent can call onResp, which writes to tvMsg, so the layout and views are set up
        // first.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent. Repeating handleIntent lets a result
        // delivered to an already running instance still reach onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen. It takes a View so it can serve as a click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored and leave the message text as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = resp.errCode;
            String results;
            // The callback receives errCode unchanged: 0 is success and -2 is user cancel. Any
            // other value, for example -1, falls to default, where the callback message ends with
            // "errCode:=-1". The shown text never includes the code.
            switch (errCode) {
                case 0:
                    results = "\u652f\u4ed8\u6210\u529f\u3002";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "\u652f\u4ed8\u6210\u529f\u3002");
                    break;
                case -2:
                    results = "\u652f\u4ed8\u5931\u8d25\uff1a\u60a8\u53d6\u6d88\u4e86\u5f53\u524d\u652f\u4ed8\u3002";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "\u652f\u4ed8\u5931\u8d25\uff1a\u60a8\u53d6\u6d88\u4e86\u5f53\u524d\u652f\u4ed8\u3002");
                    break;
                default:
                    results = "\u652f\u4ed8\u5931\u8d25\uff1a\u5176\u4ed6\u5f02\u5e38\u3002";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "\u652f\u4ed8\u5931\u8d25\uff1a\u5176\u4ed6\u5f02\u5e38\u3002" + "errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(results);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // appid is used only to create and register the API object, while the request itself
        // carries the bean's appId.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appid, true);
        iwxapi.registerApp(appid);
        final PayReq req = new PayReq();           //调起微信APP的对象
        req.appId = commonWeChatPayBean.appId;  //APPID
        req.partnerId = commonWeChatPayBean.partnerId; //微信支付分配的商户号
        req.prepayId = commonWeChatPayBean.prepayId;  //微信返回的支付交易会话ID
        req.packageValue = commonWeChatPayBean.packageValue; //扩展字段
        req.nonceStr = commonWeChatPayBean.nonceStr; //随机字符串，防重放
        req.timeStamp = commonWeChatPayBean.timeStamp; //时间戳，防重放
        req.sign = commonWeChatPayBean.sign; //签名
        iwxapi.sendReq(req);
    }

    /**
     * Same as the other overload, except the bean's appId is used for creation, registration and
     * the request alike.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        iwxapi.registerApp(commonWeChatPayBean.appId);
        final PayReq req = new PayReq();           //调起微信APP的对象
        req.appId = commonWeChatPayBean.appId;  //APPID
        req.partnerId = commonWeChatPayBean.partnerId; //微信支付分配的商户号
        req.prepayId = commonWeChatPayBean.prepayId;  //微信返回的支付交易会话ID
        req.packageValue = commonWeChatPayBean.packageValue; //扩展字段
        req.nonceStr = commonWeChatPayBean.nonceStr; //随机字符串，防重放
        req.timeStamp = commonWeChatPayBean.timeStamp; //时间戳，防重放
        req.sign = commonWeChatPayBean.sign; //签名
        iwxapi.sendReq(req);
    }
}
