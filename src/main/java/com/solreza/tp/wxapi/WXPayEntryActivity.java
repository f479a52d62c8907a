/*
 * Displays the outcome of a WeChat app payment and passes it to a callback the caller supplied.
 * Either static weChatPay overload saves the callback, registers the app id and sends a PayReq
 * whose fields come from a CommonWeChatPayBean. When WeChat returns, this activity receives the
 * intent in onCreate or onNewIntent, the SDK calls onResp, and onResp writes a result message into
 * the dialog and sends it to the callback. The dialog remains until ok finishes the activity.
 */
package com.solreza.tp.wxapi;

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

/**
 * 微信支付界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set in onCreate; onNewIntent reuses it to handle later replies to the same instance.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Must be assigned before handleIntent, since onResp may write to tvMsg during that call.
        tvMsg = findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the latest reply.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Takes a View so it can act as a click handler; the result stays visible until the user
     * closes it.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        // Responses whose type is not 5 are only logged.
        if (baseResp.getType() == 5) {
            String result;

            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "支付成功。";
                // The raw errCode is forwarded, so success arrives as ERR_OK (0); with no callback
                // set, only the dialog text changes.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
            } else {
                if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                } else {
                    result = "支付失败：其他异常。";
                    // Example: errCode -1 fails both checks, so the dialog shows the generic
                    // failure text and the callback message ends with "errCode:=-1".
                    if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                }
            }

            tvMsg.setText(result);
        }
    }

    //APP支付
    public static void weChatPay(Context context, String weChatAppId, CommonWeChatPayBean bean, WeChatCallback callBack) {
        // Registration uses weChatAppId, while the request's appId comes from the bean.
        weChatCallback = callBack;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        msgApi.registerApp(weChatAppId);

        // All values are copied unchanged from the bean; sign must already be valid for them, as
        // nothing here computes it.
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;//商户号
        request.prepayId = bean.prepayId; // 预支付交易会话id
        request.packageValue = bean.packageValue;  // 扩展字段
        request.nonceStr = bean.nonceStr;// 随机字符串
        request.timeStamp = bean.timeStamp;// 时间戳
        request.sign = bean.sign;// 签名
        msgApi.sendReq(request);
    }

    /**
     * Takes the app id from the bean for registration and for the request alike.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callBack) {
        weChatCallback = callBack;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        msgApi.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;//商户ID
        request.prepayId = bean.prepayId; // 预支付交易会话ID
        request.packageValue = bean.packageValue;  // 扩展字段
        request.nonceStr = bean.nonceStr;// 随机字符串
        request.timeStamp = bean.timeStamp;// 时间戳
        request.sign = bean.sign;// 签名
        msgApi.sendReq(request);
    }
}
