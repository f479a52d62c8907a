/*
 * Launches WeChat payments and displays their result in a dialog layout. Each weChatPay call saves
 * the caller's callback statically, fills a PayReq from the fields of a CommonWeChatPayBean and
 * sends it. WeChat then starts this activity, and onCreate or onNewIntent hands the intent to the
 * stored IWXAPI, which calls onResp. onResp reacts only to pay responses, putting a result line in
 * the message view and passing the raw error code with a text to the callback. The screen closes
 * only through ok.
 */
package com.telvomex.oem.wxapi;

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
 * 微信支付回调的Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static and overwritten by each weChatPay call; onResp calls it only when it is set.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Stored so that onNewIntent reuses the API from onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view comes from the com.od resource set while the message view comes from
        // com.cyvenia.oem.
        TextView textTitle = (TextView) findViewById(com.od.R.id.title);
        textTitle.setText("支付结果");
        // Looked up before handleIntent because onResp, which may run inside that call, writes to
        // tvMsg.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(WXPayEntryActivity.this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current when an existing instance receives a new
        // result, and handleIntent then delivers that result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Finishes the result screen. Taking a View matches the signature of an android:onClick
     * handler.
     */
    public void ok(View v){
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Responses of any other type leave the message view unchanged and call no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String result = "";
            // The raw WeChat code is forwarded: 0 is success and -2 is cancelled. Any other value,
            // for example -1, is sent as back(-1, "支付失败：其他异常。errCode:=-1"), while the view shows
            // just "支付失败：其他异常。".
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Saved before sendReq so this payment's result reaches this caller. A following weChatPay
        // call overwrites it.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        //拉起微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        //自己应用ID
        api.registerApp(appId);

        //支付信息初始化
        PayReq request = new PayReq();
        //应用ID
        request.appId = commonWeChatPayBean.appId;
        //商户id
        request.partnerId = commonWeChatPayBean.partnerId;
        //预支付交易会话ID
        request.prepayId = commonWeChatPayBean.prepayId;
        //扩展字段
        request.packageValue = commonWeChatPayBean.packageValue;
        //随机字符串
        request.nonceStr = commonWeChatPayBean.nonceStr;
        //时间戳
        request.timeStamp = commonWeChatPayBean.timeStamp;
        //签名
        request.sign = commonWeChatPayBean.sign;
        //向微信发出支付请求
        api.sendReq(request);
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback) {
        // Same steps as the overload above, but the API is created and registered with the bean's
        // appId. The registered id and the request's appId are therefore always the same, while
        // the other overload takes them from separate values.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        //拉起微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        //自己应用ID
        api.registerApp(commonWeChatPayBean.appId);

        //支付信息初始化
        PayReq request = new PayReq();
        //应用ID
        request.appId = commonWeChatPayBean.appId;
        //商户id
        request.partnerId = commonWeChatPayBean.partnerId;
        //预支付交易会话ID
        request.prepayId = commonWeChatPayBean.prepayId;
        //扩展字段
        request.packageValue = commonWeChatPayBean.packageValue;
        //随机字符串
        request.nonceStr = commonWeChatPayBean.nonceStr;
        //时间戳
        request.timeStamp = commonWeChatPayBean.timeStamp;
        //签名
        request.sign = commonWeChatPayBean.sign;
        //向微信发出支付请求
        api.sendReq(request);
    }
}
