/*
 * Starts WeChat Pay requests and shows their results in a dialog-style activity. weChatPay copies
 * the order fields from a CommonWeChatPayBean into a PayReq, stores the callback in a static field
 * and sends the request. WeChat then opens this activity. onCreate, or onNewIntent when the
 * instance is reused, passes the intent to the SDK, which calls onResp. For pay responses, onResp
 * sends the raw errCode and a message to the callback and writes a matching text into the dialog.
 * The user closes the dialog through ok.
 */
package com.welvotia.oem.wxapi;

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
    /**
     * Static so that the instance WeChat creates can reach the callback given to weChatPay. Each
     * call replaces it.
     */
    public static WeChatCallback weChatCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the alert_dialog layout. The title view comes from the com.od resources and the
        // message view from this app's R.
        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // Kept in a field so that onNewIntent can parse later intents with the same api object.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    private IWXAPI mIWXAPI;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent() to the newest result before it is parsed.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Requests that WeChat starts are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * View click handler that closes the dialog. onResp leaves the activity open so the result
     * stays visible.
     */
    public void ok(View v){
        finish();
    }
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Only pay responses are handled. Any other type leaves the dialog text as it is.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            switch (resp.errCode){
                // errCode is passed through unchanged: 0 means success, -2 means the user
                // cancelled, and any other value is a failure whose code is appended to the
                // callback message but not to the on-screen text.
                case 0:
                    if(weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    tvMsg.setText("支付成功。");
                    break;
                case -2:
                    if(weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    tvMsg.setText("支付失败：您取消了当前支付。");
                    break;
                default:
                    if(weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:="+resp.errCode);
                    tvMsg.setText("支付失败：其他异常。");
                    break;
            }
        }
    }

    /**
     * 调起微信支付
     *
     * @param context 上下文
     * @param appID              APPID
     * @param pay       支付参数
     * @param callback 回调函数
     */
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean pay, WeChatCallback callback){
        weChatCallback = callback;
        // Registers with the appID argument, while req.appId below is still taken from the bean.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID, true);
        iwxapi.registerApp(appID);
        // Every field is copied unchanged from the bean, including its precomputed sign.
        PayReq req = new PayReq();//支付请求
        req.appId = pay.appId;
        //微信分配的商户号
        req.partnerId = pay.partnerId;
        //预支付码
        req.prepayId = pay.prepayId;
        //扩展字段
        req.packageValue = pay.packageValue;
        //随机字符串
        req.nonceStr =  pay.nonceStr;
        //时间戳
        req.timeStamp = pay.timeStamp;
        //签名
        req.sign = pay.sign;

        //把数据发送给微信，调起微信进行支付
        iwxapi.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean pay, WeChatCallback callback){
        // Same as the overload above, except that registration and the api use the bean's appId.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, pay.appId, true);
        iwxapi.registerApp(pay.appId);
        PayReq req = new PayReq();//支付请求
        req.appId = pay.appId;
        //微信分配的商户号
        req.partnerId = pay.partnerId;
        //预支付码
        req.prepayId = pay.prepayId;
        //扩展字段
        req.packageValue = pay.packageValue;
        //随机字符串
        req.nonceStr =  pay.nonceStr;
        //时间戳
        req.timeStamp = pay.timeStamp;
        //签名
        req.sign = pay.sign;

        //把数据发送给微信，调起微信进行支付
        iwxapi.sendReq(req);
    }
}
