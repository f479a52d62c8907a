/*
 * Starts WeChat payments and shows their outcome in a dialog-style screen. A static weChatPay call
 * stores the WeChatCallback in the shared static field and sends a PayReq copied from a
 * CommonWeChatPayBean. WeChat then opens this activity, and onCreate or onNewIntent hands the
 * intent to the SDK, which calls onResp. onResp passes the raw errCode to the callback and writes
 * a result message into the dialog. The dialog stays open until ok is invoked.
 */
package com.albetia.tiepai.wxapi;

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
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title id comes from com.od.R, while the layout and message ids come from
        // com.cyvenia.oem.R.
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent now being handled when an existing
        // instance is reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * The View parameter matches the signature Android requires for a layout onClick handler. In
     * this class, this is the only place the activity finishes itself.
     */
    public void ok(View v) {
        finish();
    }

    //app发送消息给微信，处理返回消息的回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + (resp.errCode));
        // Only payment responses are handled; any other type is only logged. The default text is
        // the cancel message, so errCode -2 keeps it. For example, errCode -1 calls back(-1,
        // "支付失败：其他异常。errCode:=-1") and shows "支付失败：其他异常。".
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                msg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    /**
     * Static so that the activity WeChat starts can reach the callback set by weChatPay; a later
     * weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * 微信支付
     *
     * @param mContext  环境
     * @param wxPayBean 参数 实体
     * @param callback  微信支付回调
     */
    public static void weChatPay(Context mContext, String appId, CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
        // The appId parameter only chooses the API instance and the registration. The PayReq still
        // carries the bean's appId.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, appId, true);
        wxapi.registerApp(appId);
        PayReq req = new PayReq();
        req.appId = wxPayBean.appId;
        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        wxapi.sendReq(req);
    }

    /**
     * Builds the same request, but the bean's appId is also used for createWXAPI and registerApp.
     */
    public static void weChatPay(Context mContext, CommonWeChatPayBean wxPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, wxPayBean.appId, true);
        wxapi.registerApp(wxPayBean.appId);
        PayReq req = new PayReq();
        req.appId = wxPayBean.appId;
        req.partnerId = wxPayBean.partnerId;
        req.prepayId = wxPayBean.prepayId;
        req.packageValue = wxPayBean.packageValue;
        req.nonceStr = wxPayBean.nonceStr;
        req.timeStamp = wxPayBean.timeStamp;
        req.sign = wxPayBean.sign;
        wxapi.sendReq(req);
    }

}
