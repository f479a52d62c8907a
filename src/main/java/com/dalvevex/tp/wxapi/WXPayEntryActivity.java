/*
 * Sends WeChat Pay requests and shows their result in a small dialog. Each weChatPay overload
 * stores a caller's callback in the shared static field and sends a PayReq. WeChat then delivers
 * the result to this activity through onCreate, or onNewIntent if it is already running. onResp
 * passes WeChat's raw error code and a message to that callback and writes the message into the
 * dialog. The dialog stays open until ok() is called.
 */
package com.dalvevex.tp.wxapi;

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
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        // The title view id comes from a different R class than the layout.
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        //得到IWXAPI的实例，并在对于后面的支付回调页面处理结果
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls return this latest result.
        setIntent(intent);
        //handleIntent(intent)是将intent传过来
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    //需要实现IWXAPIEventHandler，重写onResp()，在微信结束之后会回调这个接口
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only pay responses are handled; other types leave the dialog without a message.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            int errCode = baseResp.errCode;
            // The code goes to the callback unchanged, not mapped to 1/2/3. For example, a cancel
            // gives back(-2, cancel message), and code -1 gives back(-1, message ending
            // "errCode:=-1").
            switch (errCode) {
                //支付成功
                case 0:
                    // weChatCallback must have been set by weChatPay beforehand; it is not
                    // null-checked.
                    weChatCallback.back(baseResp.errCode, "支付成功。");
                    tvMsg.setText("支付成功。");
                    break;
                //支付失败
                case -2:
                    weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                    tvMsg.setText("支付失败：您取消了当前支付。");
                    break;
                //其他的情况
                default:
                    weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                    tvMsg.setText("支付失败：其他异常。");
                    break;
            }

        }
    }

    /**
     * onResp never finishes the activity, so the dialog closes only through this method.
     */
    public void ok(View view) {
        finish();
    }


    /**
     * 传统支付
     *
     * @param context
     * @param app_id
     * @param pay     微信支付bean
     */
    public static void weChatPay(Context context, String app_id, CommonWeChatPayBean pay, WeChatCallback weChatPay) {
        weChatCallback = weChatPay;
        // app_id is used to register the app, while the request's appId comes from the bean, so
        // the two can differ.
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);
        api.registerApp(app_id); //向微信注册appid

        PayReq request = new PayReq();
        // Bean fields are copied one by one into the request.
        request.appId = pay.appId;
        request.partnerId = pay.partnerId;
        request.prepayId = pay.prepayId;
        request.packageValue = pay.packageValue;
        request.nonceStr = pay.nonceStr;
        request.timeStamp = pay.timeStamp;
        request.sign = pay.sign;
        api.sendReq(request);
    }

    /**
     * 传统支付
     *
     * @param context
     * @param pay     微信支付bean
     */
    public static void weChatPay(Context context, CommonWeChatPayBean pay, WeChatCallback weChatPay) {
        weChatCallback = weChatPay;
        // Uses the bean's appId for both registration and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, pay.appId, true);
        api.registerApp(pay.appId); //向微信注册appid

        PayReq request = new PayReq();
        request.appId = pay.appId;
        request.partnerId = pay.partnerId;
        request.prepayId = pay.prepayId;
        request.packageValue = pay.packageValue;
        request.nonceStr = pay.nonceStr;
        request.timeStamp = pay.timeStamp;
        request.sign = pay.sign;
        api.sendReq(request);
    }

}
