/*
 * Starts WeChat Pay requests and shows their outcome in a small result dialog. weChatPay stores
 * the caller's callback in a static field, copies the order fields from the bean into a PayReq and
 * sends it. WeChat then opens this activity, which routes the intent through the SDK into onResp.
 * onResp reports the raw error code to the callback and writes a message into the dialog, which
 * the user closes through ok.
 */
package com.briterix.oem.wxapi;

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

// 微信支付回调
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and overwritten by each weChatPay call; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // tvMsg is looked up before handleIntent because handleIntent can dispatch straight into
        // onResp, which writes to it.
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this,  getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest result, and handleIntent processes a
        // payment result delivered to an instance that is already running.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Takes a View so it matches the signature of a layout onClick handler. onResp never finishes
     * the activity itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Only payment responses are handled, and the callback receives WeChat's own code rather
        // than a remapped one. For example, errCode -1 falls to the last branch and is reported as
        // back(-1, message ending in errCode:=-1).
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String result;
            if (resp.errCode == 0) {
                result = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
            } else if (resp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                result = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(result);
        }
    }
    // 微信支付
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean wxBean, WeChatCallback weixinBack) {
        weChatCallback = weixinBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        PayReq request = new PayReq();
        request.appId = wxBean.appId;
        request.partnerId = wxBean.partnerId;
        request.prepayId = wxBean.prepayId;
        request.packageValue = wxBean.packageValue;
        request.nonceStr = wxBean.nonceStr;
        request.timeStamp = wxBean.timeStamp;
        request.sign = wxBean.sign;
        api.sendReq(request);
    }

    /**
     * Same as the four-argument form, except that the API is created and registered with
     * wxBean.appId instead of a separate appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxBean, WeChatCallback weixinBack) {
        weChatCallback = weixinBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxBean.appId, true);
        api.registerApp(wxBean.appId);
        PayReq request = new PayReq();
        request.appId = wxBean.appId;
        request.partnerId = wxBean.partnerId;
        request.prepayId = wxBean.prepayId;
        request.packageValue = wxBean.packageValue;
        request.nonceStr = wxBean.nonceStr;
        request.timeStamp = wxBean.timeStamp;
        request.sign = wxBean.sign;
        api.sendReq(request);
    }


}
