/*
 * Sends a WeChat Pay request built from a pay bean and shows the outcome on a small result screen.
 * weChatPay stores the caller's callback in a static field, registers the app id and sends a
 * PayReq. WeChat then opens this activity, and onCreate or onNewIntent passes the intent to
 * handleIntent so the SDK calls onResp. onResp reports to the callback first and then writes the
 * message into the view; ok closes the screen.
 */
package com.braneto.tp.wxapi;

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
     * Replaced by each weChatPay call, so only the latest payment is answered. Every pay response
     * calls it without a null check.
     */
    public static WeChatCallback weChatCallback;

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain both the title and alert_message views. The title id comes from
        // the com.od R class, not com.cyvenia.oem.
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));//IWXAPI是第三方app和微信通信的openapi接口
        mIWXAPI.handleIntent(getIntent(), this);//当Scheme被调用时的intent可以传递给handleIntent()方法，以使第三方处理该被调用
    }

    //当App已经运行在后台时，微信终端对App的唤醒不再创建新的实例（singleTop模式下），而是直接将已经存在的实例切换到前台。
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //把新的intent设置给当前activity，后续getIntent()才能获取到
        setIntent(intent);
        // Uses the API built in onCreate, so it relies on onCreate having already run on this same
        // instance.
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other response types are ignored: there is no callback, no change to the message and no
        // finish.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String showMsg = "支付失败：您取消了当前支付。";
            // The callback receives WeChat's raw errCode. For errCode -1, back(-1,
            // "支付失败：其他异常。errCode:=-1") is sent, while the view shows the text without the code.
            if (resp.errCode == 0) {
                showMsg = "支付成功。";
                weChatCallback.back(resp.errCode, showMsg);
            } else if (resp.errCode == -2) {
                showMsg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, showMsg);
            } else {
                showMsg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, showMsg + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(showMsg);
        }
    }

    public static void weChatPay(Context mContext, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // Uses the bean's appId both to register the app and inside the request.
        weChatPay(mContext, payBean.appId, payBean, callback);
    }

    public static void weChatPay(Context mContext, String id, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // id is used only to build and register the API. The request's appId still comes from the
        // bean, so the two may differ.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, id, true);
        mIWXAPI.registerApp(id);
        PayReq mPayReq = new PayReq();
        mPayReq.appId = payBean.appId;
        mPayReq.partnerId = payBean.partnerId;
        mPayReq.prepayId = payBean.prepayId;
        mPayReq.packageValue = payBean.packageValue;
        mPayReq.nonceStr = payBean.nonceStr;
        mPayReq.timeStamp = payBean.timeStamp;
        mPayReq.sign = payBean.sign;
        mIWXAPI.sendReq(mPayReq);
    }
}
