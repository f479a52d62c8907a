/*
 * Starts WeChat payments and shows their outcome. weChatPay stores the caller's callback in a
 * static field and sends a PayReq built from the pay bean. WeChat then opens this activity, which
 * loads a dialog layout and hands the intent to the SDK so that onResp runs. For payment responses
 * only, onResp reports the raw error code and a message to the callback and shows the same message
 * in the dialog, which stays open until ok is called.
 */
package com.bh0311.baihui.wxapi;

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

    /**
     * Static so the starter and the activity instance that WeChat creates can share it. Each
     * weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Kept in a field because onNewIntent reuses it for later deliveries to the same instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent before that intent is dispatched
        // again.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Takes a View so it can serve as a click handler. It only closes the dialog.
     */
    public void ok(View v) {
        this.finish();
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Responses of any other type are logged and otherwise ignored.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            String msg = "";
            // errCode 0 means paid and -2 means the user cancelled. Any other value, such as -1,
            // counts as a general failure and has its code appended to the callback's message.
            if (baseResp.errCode == 0) {
                //成功
                msg = "支付成功。";

                weChatCallback.back(baseResp.errCode, "支付成功。");

            } else if (baseResp.errCode == -2) {
                //用户取消
                msg = "支付失败：您取消了当前支付。";

                weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");

            } else {
                //错误
                msg = "支付失败：其他异常。";

                weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
            }

            tvMsg.setText(msg);
        }
    }

    /**
     * 微信支付操作
     *
     * @param wxappid               微信apiID
     * @param weChatPayBean   微信支付后台返回实体
     */
    public static void weChatPay(Context activity, String wxappid, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        // The callback is set before sendReq so that the reply finds it.
        WXPayEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxappid, true);
        api.registerApp(wxappid);
        PayReq req = new PayReq();
        // registerApp uses the wxappid argument, while the request's appId comes from the bean.
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }

    /**
     * 微信支付操作
     *
     * @param weChatPayBean   微信支付后台返回实体
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean weChatPayBean, WeChatCallback callback) {
        WXPayEntryActivity.weChatCallback = callback;
        // This overload takes the app id from the bean for both registration and the request.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, weChatPayBean.appId, true);
        api.registerApp(weChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        api.sendReq(req);
    }

}
