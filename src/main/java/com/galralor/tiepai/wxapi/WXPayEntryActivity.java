/*
 * Starts WeChat payments and shows their outcome on a dialog-style screen, while also reporting it
 * to a static WeChatCallback. weChatPay stores the callback, registers the app id and sends a
 * PayReq copied from a CommonWeChatPayBean. WeChat then starts this activity, which inflates the
 * alert_dialog layout and passes the intent to the SDK. onResp acts only on pay responses. It
 * picks a message from errCode, gives errCode and the message to the callback and shows the
 * message in tvMsg. The screen stays open until ok is called.
 */
package com.galralor.tiepai.wxapi;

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

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every weChatPay call, so the callback stored last receives the next payment
     * result.
     */
    public static WeChatCallback weChatCallback;
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        // tvMsg is looked up before handleIntent runs, because handleIntent can deliver onResp,
        // which writes into this view.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        //通过WXAPIFactory工厂获取IWXApI的示例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When a running instance gets a new intent, that intent replaces the current one and is
        // parsed, so a later payment result updates the same screen.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Takes a View so it fits the onClick handler signature. It closes the result screen.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        com.utils.LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses of any other type are ignored, so no callback is made and the message view
        // keeps its layout text.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            /*
             * 0成功
             * -2用户取消
             * -1支付失败
             * */
            String msg = "支付失败：您取消了当前支付。";
            // msg defaults to the cancel text, so only success and the catch-all branch reassign
            // it. The callback gets the raw errCode, for example -2 for cancel. For other codes
            // such as -1, the code is appended to the callback's message, giving "…errCode:=-1".
            if (baseResp.errCode == 0) {//成功
                msg = "支付成功。";
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, "支付成功。");
                }
            } else if (baseResp.errCode == -2) {
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
                }
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) {
                    weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
                }
            }
            tvMsg.setText(msg);
        }
    }

    //微信支付
    public static void weChatPay(Context mContext,
                                 String weChat_App_ID,
                                 CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        // The API is registered under the supplied id, while the PayReq takes its appId from the
        // bean.
        IWXAPI weChatApi = WXAPIFactory.createWXAPI(mContext, weChat_App_ID, true);
        weChatApi.registerApp(weChat_App_ID);
        //生成一个PayReq对象
        PayReq weChatReq = new PayReq();
        weChatReq.appId = commonWeChatPayBean.appId;  //公众账号Id
        weChatReq.partnerId = commonWeChatPayBean.partnerId;  //商户号
        weChatReq.prepayId = commonWeChatPayBean.prepayId;  //预支付订单Id
        weChatReq.packageValue = commonWeChatPayBean.packageValue;  //扩展字段
        weChatReq.nonceStr = commonWeChatPayBean.nonceStr;  //随机数字符串
        weChatReq.timeStamp = commonWeChatPayBean.timeStamp;   //时间戳
        weChatReq.sign = commonWeChatPayBean.sign;   //签名参数
        // Every field is copied from the bean unchanged. sign must already cover these values,
        // because nothing is signed here.
        weChatApi.sendReq(weChatReq);
    }

    public static void weChatPay(Context mContext,
                                 CommonWeChatPayBean commonWeChatPayBean,
                                 WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        // Both creation and registration use the bean's appId, so the registered id always matches
        // the request's appId.
        IWXAPI weChatApi = WXAPIFactory.createWXAPI(mContext, commonWeChatPayBean.appId, true);
        weChatApi.registerApp(commonWeChatPayBean.appId);
        //生成一个PayReq对象
        PayReq weChatReq = new PayReq();
        weChatReq.appId = commonWeChatPayBean.appId;  //公众账号Id
        weChatReq.partnerId = commonWeChatPayBean.partnerId;  //商户号
        weChatReq.prepayId = commonWeChatPayBean.prepayId;  //预支付订单Id
        weChatReq.packageValue = commonWeChatPayBean.packageValue;  //扩展字段
        weChatReq.nonceStr = commonWeChatPayBean.nonceStr;  //随机数字符串
        weChatReq.timeStamp = commonWeChatPayBean.timeStamp;   //时间戳
        weChatReq.sign = commonWeChatPayBean.sign;   //签名参数
        weChatApi.sendReq(weChatReq);
    }


}
