/*
 * Starts WeChat Pay requests and shows their outcome. weChatPay stores the caller's WeChatCallback
 * in a static slot and sends a PayReq copied field by field from a CommonWeChatPayBean. WeChat's
 * reply arrives as an intent, either creating this activity or being re-delivered to it, and the
 * SDK then calls onResp. onResp forwards the raw errCode and a message through backToCaller and
 * writes a shorter message into the dialog. The dialog stays open until ok is called.
 */
package com.bravevio.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Each weChatPay call replaces this shared slot, so only the latest payer's callback hears a
     * result.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Created in onCreate and reused by onNewIntent, so a result re-delivered to an existing
     * instance goes through the same API object.
     */
    private IWXAPI mIWXAPI;

    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is looked up in com.od.R and the message view in the app's own R. Both
        // ids must exist in alert_dialog, or the later setText calls throw.
        this.setContentView(R.layout.alert_dialog);
        TextView tvPayTitle = (TextView) this.findViewById(com.od.R.id.title);
        tvPayTitle.setText("支付结果");
        tvMsg = (TextView) this.findViewById(R.id.alert_message);
        this.mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        this.mIWXAPI.handleIntent(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current. handleIntent runs again because onCreate does not
        // run for a re-delivered intent.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closes the result screen without sending anything to the callback.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // payMsg starts as the cancel text but is shown only inside the type 5 branch, where every
        // path sets it. Other response types leave the screen unchanged.
        String payMsg = "支付失败：您取消了当前支付。";
        if (resp.getType() == 5) {
            // The callback gets the SDK's errCode as is (0, ERR_USER_CANCEL or any other value),
            // not the 1/2/3 codes used for login.
            if (resp.errCode == 0) {
                backToCaller(resp.errCode,
                        payMsg = "支付成功。");
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                backToCaller(resp.errCode,
                        payMsg = "支付失败：您取消了当前支付。");
            } else {
                // For other codes the callback text includes the code. errCode -1 gives the
                // callback "支付失败：其他异常。errCode:=-1", while the screen shows only "支付失败：其他异常。".
                backToCaller(resp.errCode,
                        "支付失败：其他异常。" + "errCode:=" + resp.errCode);
                payMsg = "支付失败：其他异常。";
            }
            tvMsg.setText(payMsg);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    private static void backToCaller(int errCode, String msg) {
        // Reads the static slot once into a local and skips the call when it holds null.
        WeChatCallback callback = weChatCallback;
        if (callback != null) {
            callback.back(errCode, msg);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean commonPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // APP_ID is used only to create and register the API here. The request's own appId still
        // comes from the bean.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, APP_ID, true);
        mIWXAPI.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = commonPayBean.appId;
        req.partnerId = commonPayBean.partnerId;
        req.prepayId = commonPayBean.prepayId;
        req.packageValue = commonPayBean.packageValue;
        req.nonceStr = commonPayBean.nonceStr;
        req.timeStamp = commonPayBean.timeStamp;
        req.sign = commonPayBean.sign;
        mIWXAPI.sendReq(req);
    }

    /**
     * 微信支付，appId取自支付信息
     * @param context       上下文
     * @param payBean       支付信息
     * @param weChatCallback    支付结果回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses the bean's appId for creating, registering and the request alike, so
        // the three cannot differ.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        mIWXAPI.registerApp(payBean.appId);
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        mIWXAPI.sendReq(req);
    }

}
