/*
 * Shows a result dialog for WeChat Pay and passes the outcome to a caller. A weChatPay overload
 * stores the WeChatCallback in a static field and sends a PayReq built from a CommonWeChatPayBean.
 * WeChat then opens this activity, which lays out alert_dialog, hands the intent to the SDK, and
 * in onResp sets the message text and calls the callback. onNewIntent repeats the dispatch when an
 * existing instance receives a new intent.
 */
package com.wy1223.wyth.wxapi;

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
 * 微信支付
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static so that the response, handled in an instance that WeChat creates, reaches whoever
     * called weChatPay. onResp tolerates null here.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Kept in a field so onNewIntent can reuse it. The id comes from the wx_appid resource,
        // not from the pay bean.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and handleIntent runs onResp for it,
        // because onCreate does not run again for a reused instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only payment responses are handled; any other response leaves the message text as the
        // layout set it.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String resultStr;
            // errCode is passed to the callback unchanged: 0 means success, -2 means cancelled,
            // and any other value such as -1 gives a message ending in errCode:=-1. The dialog
            // shows resultStr, which omits the code.
            switch (baseResp.errCode) {
                case 0:
                    resultStr = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                    break;
                case -2:
                    resultStr = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                    break;
                default:
                    resultStr = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    break;
            }
            tvMsg.setText(resultStr);
        }

    }

    /**
     * WX_APPID creates and registers the API, while req.appId comes from the bean, so the two can
     * differ. The other overload uses the bean's appId for all three.
     */
    public static void weChatPay(Context mContext, String WX_APPID, CommonWeChatPayBean treeWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, WX_APPID, true);
        wxapi.registerApp(WX_APPID); // 将该app注册到微信
        final PayReq req = new PayReq();
        req.appId = treeWeChatPayBean.appId;
        req.partnerId = treeWeChatPayBean.partnerId;
        req.prepayId = treeWeChatPayBean.prepayId;
        req.packageValue = treeWeChatPayBean.packageValue;
        req.nonceStr = treeWeChatPayBean.nonceStr;
        req.timeStamp = treeWeChatPayBean.timeStamp;
        req.sign = treeWeChatPayBean.sign;
        wxapi.sendReq(req);
    }

    public static void weChatPay(Context mContext, CommonWeChatPayBean treeWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, treeWeChatPayBean.appId, true);
        wxapi.registerApp(treeWeChatPayBean.appId); // 将该app注册到微信
        final PayReq req = new PayReq();
        req.appId = treeWeChatPayBean.appId;
        req.partnerId = treeWeChatPayBean.partnerId;
        req.prepayId = treeWeChatPayBean.prepayId;
        req.packageValue = treeWeChatPayBean.packageValue;
        req.nonceStr = treeWeChatPayBean.nonceStr;
        req.timeStamp = treeWeChatPayBean.timeStamp;
        req.sign = treeWeChatPayBean.sign;
        wxapi.sendReq(req);

    }

}
