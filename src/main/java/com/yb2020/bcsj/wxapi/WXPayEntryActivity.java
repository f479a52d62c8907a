/*
 * Sends WeChat Pay requests and shows their result in a small dialog. weChatPay stores the
 * caller's callback in a static field, copies the order fields from a CommonWeChatPayBean into a
 * PayReq and sends it. WeChat later opens this activity, which passes the intent to the SDK so
 * that onResp runs. onResp reacts only to pay responses: it forwards WeChat's raw error code and a
 * message to the callback and writes the message into the dialog. The dialog stays open until ok
 * is called.
 */
package com.yb2020.bcsj.wxapi;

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
     * Message view of the dialog. It is assigned in onCreate before handleIntent, because onResp
     * writes to it.
     */
    private TextView tvMsg;

    /**
     * Set by weChatPay. If a pay result arrives while it is still null, onResp skips the
     * callback call and only shows the result.
     */
    public static WeChatCallback weChatCallback = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);

        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);


        // 通过WXAPIFactory工厂获取IWXApI的示例
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));

        // Placed after setContentView and the tvMsg lookup, because handling the intent can reach
        // onResp, which sets tvMsg.
        mIWXAPI.handleIntent(getIntent(), this); //intent数据处理交给API处理

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so that later getIntent() calls return the newest pay result
        // instead of the one that first started the activity.
        setIntent(intent); // 记得要调用该句
        mIWXAPI.handleIntent(intent, this); //intent数据处理交给API处理

    }

    /**
     * Created in onCreate and reused by onNewIntent when a result arrives at an instance that is
     * already running.
     */
    private IWXAPI mIWXAPI;

    public void ok(View v) {
        this.finish();
    }

    /**
     * The appId argument is used only to create and register the SDK client. The PayReq's own
     * appId always comes from the bean. Every order field, sign included, is copied from the bean
     * unchanged.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wecharPayBean, WeChatCallback callback) {
        weChatCallback = callback;
            IWXAPI mIWXAPI = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, appId, true);
            mIWXAPI.registerApp(appId);
            PayReq req = new PayReq();
            req.appId = wecharPayBean.appId;
            req.partnerId = wecharPayBean.partnerId;
            req.prepayId = wecharPayBean.prepayId;
            req.packageValue = wecharPayBean.packageValue;
            req.nonceStr = wecharPayBean.nonceStr;
            req.timeStamp = wecharPayBean.timeStamp;
            req.sign = wecharPayBean.sign;
            mIWXAPI.sendReq(req);
    }

    /**
     * Does the same as the overload above, except that the SDK client is created and registered
     * with the bean's appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wecharPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(context, wecharPayBean.appId, true);
        mIWXAPI.registerApp(wecharPayBean.appId);
        PayReq req = new PayReq();
        req.appId = wecharPayBean.appId;
        req.partnerId = wecharPayBean.partnerId;
        req.prepayId = wecharPayBean.prepayId;
        req.packageValue = wecharPayBean.packageValue;
        req.nonceStr = wecharPayBean.nonceStr;
        req.timeStamp = wecharPayBean.timeStamp;
        req.sign = wecharPayBean.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * Requests from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" +resp.errCode);
        // Responses of any other type change neither the dialog text nor the callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";

            // The callback receives WeChat's raw errCode: 0 means paid, -2 means cancelled, and
            // anything else counts as a failure. For example, errCode -1 goes to the default
            // branch, and the callback message ends with errCode:=-1.
            switch (resp.errCode) {
                case 0:
                    msg = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                    break;
                case -2:
                    msg = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    break;
                default:
                    msg = "支付失败：其他异常。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            // The activity is not finished here. The dialog keeps showing the result until ok
            // closes it.
            tvMsg.setText(msg);

        }
    }
}
