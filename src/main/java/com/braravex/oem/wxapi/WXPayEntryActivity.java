/*
 * Sends WeChat Pay requests and shows their outcome. A weChatPay overload stores the caller's
 * callback in a static field, registers an app id and sends a PayReq copied field by field from a
 * CommonWeChatPayBean. When WeChat returns, this activity shows the alert_dialog layout with a
 * payment-result title and passes the intent to the SDK. onResp then reports the code and a
 * message to the stored callback and writes the message into the dialog, which stays open until ok
 * finishes the activity.
 */
package com.braravex.oem.wxapi;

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

/*微信相关回调类*/
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent depends on onCreate having run
     * first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // tvMsg is looked up before handleIntent because onResp writes the payment message into
        // it.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the latest WeChat result when this
        // activity is reused rather than recreated.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as an XML onClick handler; it only closes the dialog.
     */
    public void ok(View v) {
        finish();
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type skip the block, leaving the dialog text unchanged and the
        // callback uncalled.
        String result = "支付失败：您取消了当前支付。";
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 means success, -2 a user cancel, anything else a generic failure; the callback
            // always receives the raw code, and for other failures the code is also appended to
            // the message, so -1 gives the failure text followed by errCode:=-1.
            if (resp.errCode == 0) {
                result = "支付成功。";
                weChatCallback.back(resp.errCode, result);
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }

    //微信发送的请求将回调到该方法 onReq
    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * 微信支付
     *
     * @param appId                 微信appid
     * @param commonWeChatPayBean   微信参数实体
     * @param iCommonWeChatCallback 微信状态回调接口
     */
    public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback iCommonWeChatCallback) {
        // appId only creates the SDK handle and registers the app; the PayReq takes its own appId
        // from the bean.
        weChatCallback = iCommonWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        // 将该app注册到微信
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

    /**
     * Same request as the other overload, but the SDK handle and registration use the bean's
     * appId.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback iCommonWeChatCallback) {
        weChatCallback = iCommonWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, commonWeChatPayBean.appId, true);
        // 将该app注册到微信
        api.registerApp(commonWeChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);
    }

}
