/*
 * Starts WeChat Pay and shows its outcome in a dialog-style activity. A weChatPay overload stores
 * the caller's callback in a static field, copies the order fields from a CommonWeChatPayBean into
 * a PayReq and sends it. WeChat then opens this activity, whose onCreate or onNewIntent hands the
 * intent to the SDK, which calls onResp. onResp passes every response to the UnifyPayPlugin WX
 * listener. Then, for pay responses, it reports WeChat's own error code to the callback and writes
 * the outcome into the dialog.
 */
package com.raldafen.oem.wxapi;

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
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static WeChatCallback weChatCallback;
    /**
     * Kept as a field because onNewIntent reuses it for intents delivered after creation.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = ((TextView) findViewById(R.id.alert_message));
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));//获取IWXAPI实例

        mIWXAPI.handleIntent(getIntent(), this);//调用handleIntent方法处理回调
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newest result intent rather than the one that
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the View parameter Android requires of a layout onClick handler. It is the only place
     * this class finishes itself.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs for every response type, ahead of the pay-type check below.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        //判断是不是微信支付返回的微信实体类
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // Codes pass through unchanged rather than being mapped to the 1/2/3 of the login
            // activity. Example: errCode -1 gives back(-1, "...errCode:=-1"), while the dialog
            // shows only the generic text.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Registers with the appId argument while the request itself carries bean.appId. The
        // overload below uses bean.appId for both.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);//appId为APP ID
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;//appId与上面一致
        request.partnerId = bean.partnerId;//商户号
        request.prepayId = bean.prepayId;//预支付交易会话ID
        request.packageValue = bean.packageValue;//扩展字段
        request.nonceStr = bean.nonceStr;//随机字符串
        request.timeStamp = bean.timeStamp;//时间戳
        request.sign = bean.sign;//签名
        api.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);//appId为APP ID
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;//appId与上面一致
        request.partnerId = bean.partnerId;//商户号
        request.prepayId = bean.prepayId;//预支付交易会话ID
        request.packageValue = bean.packageValue;//扩展字段
        request.nonceStr = bean.nonceStr;//随机字符串
        request.timeStamp = bean.timeStamp;//时间戳
        request.sign = bean.sign;//签名
        api.sendReq(request);
    }
}
