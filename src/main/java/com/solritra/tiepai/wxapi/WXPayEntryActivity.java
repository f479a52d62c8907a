/*
 * Starts WeChat payments and displays their outcome in a small dialog-style screen. The weChatPay
 * overloads keep the caller's callback in a static field, fill a PayReq from the bean the server
 * supplied and send it. The result intent reaches onCreate, or onNewIntent for a reused instance,
 * and handleIntent passes it to onResp. There, pay responses are forwarded with their raw error
 * code to the callback when one is set and summarised in tvMsg. The ok handler closes the screen.
 */
package com.solritra.tiepai.wxapi;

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
 * 功能：微信支付页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The payment sender and the result screen share this static field; each weChatPay call
     * replaces it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * This is assigned in onCreate and reused in onNewIntent, which relies on onCreate having run
     * first.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R; if alert_dialog lacks it, findViewById returns null
        // and setText throws.
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("\u652f\u4ed8\u7ed3\u679c");
        // tvMsg is set before handleIntent runs below, since handleIntent may call onResp straight
        // away.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        //注册微信
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This updates the stored intent so that getIntent reflects the newest result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Click-handler signature; it only finishes the activity.
     */
    public void ok(View v) {
        finish();
    }

    //第三方应用请求及分享结果的响应
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + resp.errCode);
        //ErrCode 在BaseResp里面。
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {  //微信支付
            //resp.errCode这个值要特别注意，不是0就是有错误的。
            int errCode = resp.errCode;
            // For example, 0 sends back(0, success text), -2 sends back(-2, cancel text), and -1
            // sends back(-1, error text + "errCode:=-1"). Only the text part is shown on screen.
            if (errCode == 0) {
                // Each branch skips the callback when none is stored but still updates the
                // on-screen message.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "\u652f\u4ed8\u6210\u529f\u3002");
                tvMsg.setText("\u652f\u4ed8\u6210\u529f\u3002");
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) {
                    weChatCallback.back(resp.errCode, "\u652f\u4ed8\u5931\u8d25\uff1a\u60a8\u53d6\u6d88\u4e86\u5f53\u524d\u652f\u4ed8\u3002");
                }
                tvMsg.setText("\u652f\u4ed8\u5931\u8d25\uff1a\u60a8\u53d6\u6d88\u4e86\u5f53\u524d\u652f\u4ed8\u3002");
            } else {
                if (weChatCallback != null) {
                    // The numeric code is appended only to the callback message, not to the
                    // displayed text.
                    weChatCallback.back(resp.errCode, "\u652f\u4ed8\u5931\u8d25\uff1a\u5176\u4ed6\u5f02\u5e38\u3002" + "errCode:=" + resp.errCode);
                }
                tvMsg.setText("\u652f\u4ed8\u5931\u8d25\uff1a\u5176\u4ed6\u5f02\u5e38\u3002");
            }
        }
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 微信支付
     *
     * @param context
     * @param APP_ID  微信appID
     * @param bean    服务端返回的支付参数
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean bean, WeChatCallback callback) {
        // The callback is stored before sendReq so that the result screen can reach it.
        weChatCallback = callback;
        //获取微信API
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        //注册app
        api.registerApp(APP_ID);
        // Every payment field is copied unchanged from the bean; no field is validated or signed
        // here.
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        //向微信发送请求
        api.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param context
     * @param bean    服务端返回的支付参数，其中的appId用于注册
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        // The app id for API creation, registration and the request is taken from bean.appId.
        weChatCallback = callback;
        //获取微信API
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        //注册app
        api.registerApp(bean.appId);
        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        //向微信发送请求
        api.sendReq(req);
    }
}
