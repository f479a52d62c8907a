/*
 * Starts WeChat Pay and shows its outcome in a dialog-style screen. The static weChatPay overloads
 * store the caller's callback in a shared static field, copy the order fields from a
 * CommonWeChatPayBean into a PayReq and send it. When WeChat opens this activity, onCreate or
 * onNewIntent passes the intent to the SDK so that onResp runs. onResp forwards the raw errCode
 * and a message to the callback and writes the message into the layout, which stays up until ok is
 * called.
 */
package com.renvovex.tiepai.wxapi;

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
 * 微信支付回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent, which Android calls only on an instance that
     * has already been created.
     */
    private IWXAPI mIWXAPI;
    //微信自定义回调
    public static WeChatCallback weChatCallback;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before the view lookups, and tvMsg must be set before
        // handleIntent below, because onResp writes to it.
        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);

    }

    /**
     * When the running activity receives another intent, setIntent makes getIntent return it, and
     * the same SDK handle dispatches it to onResp.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter fits the signature Android requires for a layout onClick handler. Nothing
     * else in this class finishes the activity, since onResp leaves it open.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq infoReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored and leave the dialog text unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String tvStr = "";
            // The callback receives the SDK errCode unchanged: 0 for success, -2 for cancel, and
            // any other value for failure. For example, errCode -1 passes "支付失败：其他异常。errCode:=-1",
            // while the dialog text leaves the code out.
            if (resp.errCode == 0) {
                tvStr = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,tvStr);

            } else if (resp.errCode == -2) {
                tvStr = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,tvStr);

            } else {
                tvStr = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,tvStr + "errCode:=" + resp.errCode);

            }
            // This runs after the callback branch, so the text appears even when no callback is
            // stored.
            tvMsg.setText(tvStr);
        }
    }


    /**
     * 微信支付
     *
     * @param context
     * @param weChatPayBean
     */
    public static void weChatPay(Context context, String WX_APP_ID, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {

        // The callback is stored before sending because the result comes back in a separate
        // activity instance. The handle is created and registered with WX_APP_ID, but req.appId
        // comes from the bean, so the two ids can differ.
        weChatCallback = callback;

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        //将应用的appid注册到微信
        iwxapi.registerApp(WX_APP_ID);

        PayReq req = new PayReq();
        // APPID
        req.appId = weChatPayBean.appId;
        // 商户id
        req.partnerId = weChatPayBean.partnerId;
        // 预付款id
        req.prepayId = weChatPayBean.prepayId;
        // All fields are copied with no checks, so whatever the bean holds, null or empty
        // included, is sent to WeChat unchanged.
        req.packageValue = weChatPayBean.packageValue;
        // 随机串
        req.nonceStr = weChatPayBean.nonceStr;

        req.timeStamp = weChatPayBean.timeStamp;
        // 签名
        req.sign = weChatPayBean.sign;

        // 向微信发送请求
        iwxapi.sendReq(req);
    }



    /**
     * 微信支付 appId取自支付信息
     *
     * @param context
     * @param weChatPayBean
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {

        // Works like the overload above but registers with the bean's appId, so the registered id
        // and req.appId are always the same.
        weChatCallback = callback;

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        //将应用的appid注册到微信
        iwxapi.registerApp(weChatPayBean.appId);

        PayReq req = new PayReq();

        // APPID
        req.appId = weChatPayBean.appId;

        // 商户id
        req.partnerId = weChatPayBean.partnerId;

        // 预付款id
        req.prepayId = weChatPayBean.prepayId;

        req.packageValue = weChatPayBean.packageValue;

        // 随机串
        req.nonceStr = weChatPayBean.nonceStr;

        req.timeStamp = weChatPayBean.timeStamp;

        // 签名
        req.sign = weChatPayBean.sign;

        // 向微信发送请求
        iwxapi.sendReq(req);
    }


}
