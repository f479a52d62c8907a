/*
 * Starts WeChat Pay and displays the payment result on a dialog-style screen. A caller uses
 * weChatPay, which saves the callback statically, fills a PayReq from the bean and sends it
 * through the SDK. WeChat opens this activity; the intent from onCreate or onNewIntent goes to the
 * SDK, which calls onResp. onResp passes the raw error code and a message to the callback and
 * shows the matching text, and the screen remains until ok closes it.
 */
package com.hm0107.hui.wxapi;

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
     * Created in onCreate; onNewIntent depends on it to handle intents that arrive later.
     */
    private IWXAPI mIWXAPI;
    /**
     * Overwritten by every weChatPay call. onResp uses it without a null check, so a pay reply
     * with no callback stored throws.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Finishes the result screen; taking a View matches what Android requires for an onClick
     * handler declared in a layout.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Non-pay replies are ignored. The default title is the cancel text, kept for -2; 0 sets
        // the success text; any other code, say -1, sets the general failure text and adds
        // "errCode:=-1" to the callback message.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String strTitle = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                // The raw WeChat code is passed through, so the caller sees 0, -2 or the other
                // value itself.
                weChatCallback.back(baseResp.errCode, "支付成功。");
                strTitle = "支付成功。";
            } else if (baseResp.errCode == -2) {
                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            } else {
                strTitle = "支付失败：其他异常。";
                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }
            tvMsg.setText(strTitle);
        }
    }


    /**
     * Builds and registers the API with the appId argument but sends the bean's appId in the
     * request; the next overload takes both from the bean.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        // 将该app注册到微信
        msgApi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(req);
    }

    /**
     * All order fields, the sign included, are copied unchanged from the bean, so it must hold a
     * complete prepared order.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        // 将该app注册到微信
        msgApi.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        msgApi.sendReq(req);
    }
}
