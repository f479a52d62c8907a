/*
 * Starts WeChat payments and displays their results. weChatPay saves the callback in a static
 * field, copies the bean's fields into a PayReq and sends it. WeChat then launches this activity,
 * which shows a dialog layout and passes the intent to the SDK, which calls onResp. onResp puts a
 * message in the dialog and forwards the raw errCode to the callback, and the activity stays until
 * ok closes it.
 */
package com.eltelin.tiepai.wxapi;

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
 * 微信支付回调类
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the launcher and the result Activity share it; the last weChatPay call wins, and
     * onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;//回调
    /**
     * Created once in onCreate and reused by onNewIntent.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) this.findViewById(com.od.R.id.title)).setText("支付结果");
        // Must be found before handleIntent runs below, since onResp sets its text.
        tvMsg = (TextView) this.findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest result, not the one that
        // started the activity.
        this.setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The only explicit finish here; onResp keeps the dialog open for the user to read.
     */
    public void ok(View v) {
        this.finish();
    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of other types are skipped and leave the message view untouched.
        if (resp.getType() == 5) {
            if (0 == resp.errCode) {
                String msg = "支付成功。";
                // errCode is passed to the callback unchanged (0, -2 or another value), not
                // converted to another code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
                tvMsg.setText(msg);
            } else if (-2 == resp.errCode) {
                String msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
                tvMsg.setText(msg);
            } else {
                String msg = "支付失败：其他异常。";
                // The suffix is added only to the callback's message. With errCode -1 the callback
                // gets "支付失败：其他异常。errCode:=-1", while the dialog shows the text without the
                // suffix.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg + "errCode:=" + resp.errCode);
                tvMsg.setText(msg);
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 调用微信支付
     *
     * @param context  上下文
     * @param appId    微信支付appid
     * @param bean     微信支付实体类
     * @param callback 微信支付回调类
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The API uses the appId argument, while the request carries bean.appId.
        api.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);

    }

    /**
     * 调用微信支付
     *
     * @param context  上下文
     * @param bean     微信支付实体类
     * @param callback 微信支付回调类
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        // Same as the overload above, except that bean.appId serves both the API and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);

    }
}
