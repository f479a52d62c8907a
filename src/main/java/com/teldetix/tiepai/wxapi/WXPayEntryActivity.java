/*
 * Sends WeChat Pay orders and shows the result in a dialog. A weChatPay overload stores the
 * callback, copies the prepared order fields into a PayReq and sends it. WeChat then starts this
 * activity, which sets up the dialog and passes its intent to handleIntent so that onResp runs.
 * onResp reports the raw SDK code and a message to the callback, and puts a shorter message in the
 * dialog until ok closes it.
 */
package com.teldetix.tiepai.wxapi;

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
     * Created in onCreate and reused by onNewIntent.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    /**
     * Overwritten by every weChatPay call; null if the process was restarted since then.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        // onResp sets this view's text without a null check.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new reply delivered to the running activity replaces the stored intent and goes
        // through onResp again.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Handler with the View signature that a layout onClick can use, and it closes the dialog.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay replies update the dialog, and any other type is ignored.
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        //勿删除(付款信息返回)
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;

            // The callback receives the SDK code unchanged: 0 means paid, -2 means cancelled, and
            // any other code is a failure. For example, -1 reports back(-1,
            // "支付失败：其他异常。errCode:=-1"), while the dialog omits the code.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                result = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                result = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                result = "支付失败：其他异常。";
            }
            tvMsg.setText(result);
        }
    }

    /**
     * packageName is the id used for createWXAPI and registerApp, while the request uses
     * entity.appId. The order fields, including sign, are copied unchanged.
     */
    public static void weChatPay(Context context, String packageName, CommonWeChatPayBean entity, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, packageName, true);
        api.registerApp(packageName);
        PayReq request = new PayReq();
        request.appId = entity.appId;
        request.partnerId = entity.partnerId;
        request.prepayId = entity.prepayId;
        request.packageValue = entity.packageValue;
        request.nonceStr = entity.nonceStr;
        request.timeStamp = entity.timeStamp;
        request.sign = entity.sign;
        api.sendReq(request);
    }

    /**
     * Uses entity.appId both for registration and for the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean entity, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, entity.appId, true);
        api.registerApp(entity.appId);
        PayReq request = new PayReq();
        request.appId = entity.appId;
        request.partnerId = entity.partnerId;
        request.prepayId = entity.prepayId;
        request.packageValue = entity.packageValue;
        request.nonceStr = entity.nonceStr;
        request.timeStamp = entity.timeStamp;
        request.sign = entity.sign;
        api.sendReq(request);
    }
}
