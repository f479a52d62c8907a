/*
 * Starts WeChat app payments and displays their outcome on a dialog-style screen. Both static
 * weChatPay overloads save the caller's callback in a static field, fill a PayReq from a
 * CommonWeChatPayBean and send it. WeChat then opens this activity, whose onCreate, or onNewIntent
 * on reuse, hands the intent to the SDK. onResp maps a payment response to a message in tvMsg and
 * passes the raw errCode to the saved callback; the ok handler closes the screen.
 */
package com.renrevik.tp.wxapi;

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
 * 支付
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Held as a field so onNewIntent can hand later intents to the same SDK instance.
     */
    private IWXAPI         mIWXAPI;
    /**
     * Overwritten by each weChatPay call; onResp checks for null before calling it.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        // Looked up before handleIntent because onResp sets the result text on this view.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in line with the response being processed.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    //确认按钮点击事件
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);

        //判断返回类型是微信支付
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Overwritten in every branch below, so this starting value is never shown.
            String msg = "支付失败：您取消了当前支付。";
            // The raw errCode goes to the callback: errCode 0 gives back(0, "支付成功。"), -2 gives the
            // cancel text, and -1 gives back(-1, "支付失败：其他异常。errCode:=-1").
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * App端支付
     * @param context
     * @param wechat_app_id 微信AppID
     * @param commonWeChatPayBean APP数据源
     * @param mWeChatCallback 回调返回
     */
    public static void weChatPay(Context context,String wechat_app_id, CommonWeChatPayBean commonWeChatPayBean,WeChatCallback mWeChatCallback){
        // Saved before sendReq so the callback is ready when onResp runs.
        weChatCallback = mWeChatCallback;
        // The passed id is used to create and register the API, while the request's appId is still
        // taken from the bean.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wechat_app_id, true);
        mIWXAPI.registerApp(wechat_app_id);
        // All seven request fields are copied from the bean without checks or changes.
        PayReq mReq = new PayReq();
        mReq.appId = commonWeChatPayBean.appId;
        mReq.partnerId = commonWeChatPayBean.partnerId;
        mReq.prepayId = commonWeChatPayBean.prepayId;
        mReq.packageValue = commonWeChatPayBean.packageValue;
        mReq.nonceStr = commonWeChatPayBean.nonceStr;
        mReq.timeStamp = commonWeChatPayBean.timeStamp;
        mReq.sign = commonWeChatPayBean.sign;
        mIWXAPI.sendReq(mReq);
    }

    /**
     * App端支付
     * @param context
     * @param commonWeChatPayBean APP数据源
     * @param mWeChatCallback 回调返回
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback mWeChatCallback){
        weChatCallback = mWeChatCallback;
        // The bean's appId is used for creation, registration and the request.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        mIWXAPI.registerApp(commonWeChatPayBean.appId);
        PayReq mReq = new PayReq();
        mReq.appId = commonWeChatPayBean.appId;
        mReq.partnerId = commonWeChatPayBean.partnerId;
        mReq.prepayId = commonWeChatPayBean.prepayId;
        mReq.packageValue = commonWeChatPayBean.packageValue;
        mReq.nonceStr = commonWeChatPayBean.nonceStr;
        mReq.timeStamp = commonWeChatPayBean.timeStamp;
        mReq.sign = commonWeChatPayBean.sign;
        mIWXAPI.sendReq(mReq);
    }
}
