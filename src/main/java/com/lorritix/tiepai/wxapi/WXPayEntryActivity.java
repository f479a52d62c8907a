/*
 * Starts a WeChat payment and shows its result in an alert layout. A static weChatPay overload
 * stores the caller's WeChatCallback and sends a PayReq copied from a CommonWeChatPayBean. When
 * WeChat opens this activity, onCreate or onNewIntent passes the intent to handleIntent so the
 * result reaches onResp. onResp hands the raw code and a message to the callback and writes a
 * summary into the message view. The activity stays open until ok is called.
 */
package com.lorritix.tiepai.wxapi;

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
    private IWXAPI mIWXAPI;
    /**
     * The field is static so the instance WeChat opens can reach the callback set by weChatPay;
     * each payment overwrites it.
     */
    public static WeChatCallback weChatCallback ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from the com.od R class, while the layout and message ids come from
        // com.cyvenia.oem.
        TextView tv = findViewById(com.od.R.id.title);
        tv.setText("支付结果");

        tvMsg = (TextView) findViewById(R.id.alert_message);
        // This instance is kept in a field because onNewIntent reuses it for later results
        // delivered to the same activity.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result now being handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its single View parameter matches what an XML onClick handler needs. It is the only place in
     * this class that closes the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only payment responses are handled; any other type leaves the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String summary = null;
            // The callback gets the SDK code itself, not a mapped one. For example, errCode -1
            // falls to the last branch: the callback receives -1 with the code appended, and the
            // view shows only the general failure text.
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                summary = "支付成功。";
            } else if (resp.errCode == -2) {
                // -2 is the SDK's user-cancel code.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                summary = "支付失败：您取消了当前支付。";
            } else
            {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                summary = "支付失败：其他异常。";
            }
            tvMsg.setText( summary);
        }
    }


    /**
     * This overload creates and registers the API with wx_appId but copies bean.appId into the
     * request; the other overload uses bean.appId for both.
     */
    public static void weChatPay(Context context, String wx_appId, CommonWeChatPayBean bean, WeChatCallback callback)
    {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wx_appId, true);
        msgApi.registerApp(wx_appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        // Every signed field comes straight from the bean; nothing is computed or checked here.
        msgApi.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback)
    {
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, bean.appId, true);
        msgApi.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        msgApi.sendReq(request);
    }
}
