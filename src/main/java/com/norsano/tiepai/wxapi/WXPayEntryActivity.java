/*
 * Starts a WeChat Pay payment and shows its result on a dialog-style screen while passing it to a
 * caller's callback. Either weChatPay overload registers an app ID, copies the prepared order
 * fields from a CommonWeChatPayBean into a PayReq and sends it, keeping the callback in a static
 * field. When WeChat returns, onCreate or onNewIntent hands the intent to the SDK. The SDK's
 * onResp call reports the result to the callback and writes a message on the screen, which stays
 * open until ok is called.
 */
package com.norsano.tiepai.wxapi;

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
    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Static so the activity that WeChat starts can reach the callback set by weChatPay; each
     * payment replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Created after the views are found, so tvMsg is set before handleIntent can call onResp.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent; the SDK then dispatches a result that arrives
        // while this activity is already open.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the screen; the View parameter fits the signature of a click handler.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    // 第三方应用发送请求到微信后,微信的响应会回调到此方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored and leave the message unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str;
            // 0 is success and -2 is a user cancel; any other code, say -1, takes the last branch,
            // where the number is added to the callback text but not to the screen text.
            if (resp.errCode == 0) {
                // The callback is skipped when none is set, but the message is still shown.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                str = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                str = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                str = "支付失败：其他异常。";
            }
            tvMsg.setText(str);
        }
    }

    /* 第一步:将appId通过IWXAPI注册到微信终端*/
    public static void weChatPay(Context context, String WX_APP_ID, CommonWeChatPayBean wechatPayBean, WeChatCallback payCallback) {
        weChatCallback = payCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        // The API and registration use WX_APP_ID, while the request carries the bean's own appId.
        api.registerApp(WX_APP_ID);
        final PayReq req = new PayReq();    //创建PayReq实体
        req.appId = wechatPayBean.appId;  //appId
        req.partnerId = wechatPayBean.partnerId; //商户号
        req.prepayId = wechatPayBean.prepayId; //获取的prepayId
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp; //时间戳
        req.sign = wechatPayBean.sign;
        api.sendReq(req);// 把请求数据传到微信
        //进入微信后,后返回程序,会调用onResp(BaseRessp resp) 回调方法;
    }

    /**
     * Same as the overload above, but the app ID for the API and registration comes from the bean.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wechatPayBean, WeChatCallback payCallback) {
        weChatCallback = payCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wechatPayBean.appId, true);
        api.registerApp(wechatPayBean.appId);
        final PayReq req = new PayReq();    //创建PayReq实体
        req.appId = wechatPayBean.appId;  //appId
        req.partnerId = wechatPayBean.partnerId; //商户号
        req.prepayId = wechatPayBean.prepayId; //获取的prepayId
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp; //时间戳
        req.sign = wechatPayBean.sign;
        api.sendReq(req);// 把请求数据传到微信
        //进入微信后,后返回程序,会调用onResp(BaseRessp resp) 回调方法;
    }

}
