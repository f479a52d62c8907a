/*
 * Sends WeChat Pay orders and displays the result in a dialog. weChatPay stores the caller's
 * WeChatCallback statically, fills a PayReq from the order fields of CommonWeChatPayBean and sends
 * it. WeChat then opens this activity, which sets up the dialog and hands its intent to the SDK.
 * In onResp, the activity reports the raw errCode and a message to the callback and to the dialog,
 * and ok finishes the screen.
 */
package com.ixvonia.tiepai.wxapi;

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
     * A field so that onNewIntent reuses the API object built in onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Set by weChatPay; onResp skips it when it is null, as for a payment response with no prior
     * weChatPay call in this process.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // Assigned before handleIntent runs, since the resulting onResp writes the result text
        // into this view.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result sent to the already-running activity replaces its stored intent and is
        // dispatched the same way as in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        // Non-pay responses are logged and otherwise ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {          //支付通知回调
            String wxPayFinishText = "";
            // 0 is success and -2 is user cancel; any other code, e.g. -1, gives the callback the
            // failure text with errCode:=-1 appended, while the dialog shows the text without the
            // code.
            if (resp.errCode == 0) {  //支付成功
                wxPayFinishText = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {  //用户取消
                wxPayFinishText = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                wxPayFinishText = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(wxPayFinishText);
        }
    }

    /** 微信支付 */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean beanPay, WeChatCallback callback){
        weChatCallback = callback;
        // Creation and registration use appId while the request carries beanPay.appId; every
        // field, the sign included, is copied unchanged, so the bean must arrive already signed.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI (context, appId, true);
        mIWXAPI.registerApp (appId);

        PayReq request = new PayReq();

        request.appId = beanPay.appId;        //APPID

        request.partnerId = beanPay.partnerId;      //商户号

        request.prepayId= beanPay.prepayId;      //预支付交易会话ID

        request.packageValue = beanPay.packageValue;    //扩展字段 ，暂填写固定值Sign=WXPay

        request.nonceStr= beanPay.nonceStr;     //随机字符串，不长于32位

        request.timeStamp= beanPay.timeStamp;     //时间戳

        request.sign= beanPay.sign;             //签名
        mIWXAPI.sendReq (request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean beanPay, WeChatCallback weChatCallback) {
        // Same as the overload above, except beanPay.appId is also used to create and register the
        // API.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, beanPay.appId, true);
        mIWXAPI.registerApp(beanPay.appId);
        PayReq request = new PayReq();
        request.appId = beanPay.appId;        //APPID
        request.partnerId = beanPay.partnerId;      //商户号
        request.prepayId = beanPay.prepayId;      //预支付交易会话ID
        request.packageValue = beanPay.packageValue;    //扩展字段 ，暂填写固定值Sign=WXPay
        request.nonceStr = beanPay.nonceStr;     //随机字符串，不长于32位
        request.timeStamp = beanPay.timeStamp;     //时间戳
        request.sign = beanPay.sign;             //签名
        mIWXAPI.sendReq(request);
    }



}
