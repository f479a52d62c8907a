/*
 * Starts WeChat payments and shows their outcome in a small result dialog. weChatPay stores the
 * caller's callback in a static field, copies the order fields from a CommonWeChatPayBean into a
 * PayReq and sends it. WeChat then opens this activity, whose onCreate, or onNewIntent when a
 * running instance is reused, hands the intent to the SDK. onResp turns the pay result into a
 * message for both the callback and the dialog text. The dialog stays open until the ok handler
 * finishes it.
 */
package com.yb2020.yhl.wxapi;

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
     * Created in onCreate and reused by onNewIntent, so onCreate must run before any new intent
     * arrives.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Overwritten by each weChatPay call. onResp skips it while it is null.
     */
    public static WeChatCallback weChatCallback;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        // Receives the result message that onResp writes.
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, and handleIntent dispatches it again
        // to onResp.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    public void onReq(BaseReq req) {}
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode==="+resp.errCode);
        // Only pay responses are handled; any other type leaves the text and the callback
        // untouched.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String str;
            // The callback gets the raw errCode, not a mapped status: for errCode -1 the else
            // branch runs, the callback receives "支付失败：其他异常。errCode:=-1", and the dialog shows the
            // text without the code.
            if (resp.errCode == 0) {
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            }
            else if (resp.errCode == -2) {
                str = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            }
            else {
                str = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str + "errCode:="+resp.errCode);
            }
            tvMsg.setText(str);
        }
    }
    /**
     * 发起微信支付，支付参数取自 wxPayBean
     */
    public static void weChatPay(Context context, String wx_appid, CommonWeChatPayBean wxPayBean, WeChatCallback callback){
        weChatCallback = callback;
        // Registers under the given wx_appid, while the request's appId comes from the bean, so
        // the two ids can differ.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wx_appid, true);   					//appid为您申请的appid
        msgApi.registerApp(wx_appid);
        PayReq req = new PayReq();
        // Each field is copied as it is; nothing here builds or checks the signature.
        req.appId = wxPayBean.appId;
        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        msgApi.sendReq(req);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean wxPayBean, WeChatCallback callback){
        weChatCallback = callback;
        // Uses the bean's appId both to register and in the request, so only the bean is needed.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxPayBean.appId, true);   					//appid为您申请的appid
        msgApi.registerApp(wxPayBean.appId);
        PayReq req = new PayReq();
        req.appId = wxPayBean.appId;
        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        msgApi.sendReq(req);
    }
}
