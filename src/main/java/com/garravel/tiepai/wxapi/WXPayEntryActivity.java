/*
 * Drives WeChat Pay. The static weChatPay overloads store the caller's WeChatCallback in a shared
 * static field, copy the signed order fields from a CommonWeChatPayBean into a PayReq and send it.
 * WeChat then opens this activity, which shows a result dialog layout and passes its intent to the
 * SDK, which calls onResp. onResp reports the payment outcome to the callback and writes it into
 * the dialog message. The activity stays open until ok is invoked.
 */
package com.garravel.tiepai.wxapi;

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
     * Created in onCreate and reused by onNewIntent, so onCreate must run before any new intent is
     * handled.
     */
    private IWXAPI mIWXAPI; //微信api
    private TextView tvMsg;
    /**
     * Holds the listener of the most recent weChatPay call. Every branch of onResp checks it for
     * null before calling it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog); //自己定义的一个界面，用来显示支付结果。
        // The title view is looked up with an id from com.od.R, while the message view uses this
        // module's R.
        TextView textView = findViewById(com.od.R.id.title);
        textView.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);//收到支付回调，交给IWXAPIEventHandler 处理。
    }

    //当微信从后台回到 现用界面的时候，会用intent的方式 调用 本activity ，然后激发到 WXPayEntryActivity 重写的这个方法。获取 微信那边 传回来的值；
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent instead of the one that
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View view) {
        finish();
    }

    @Override //微信通知到onResp，然后通过weChatCallback传到原界面（支付的界面）
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored and leave the dialog message unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The default text is the cancel message, which the -2 branch reuses. For example,
            // errCode -1 reaches the last branch: the callback receives the text with
            // "errCode:=-1" appended, while the label shows it without the code.
            String str = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                //支付成功
                str = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else if (resp.errCode == -2) {//用户取消
                //支付失败
                if (weChatCallback != null) weChatCallback.back(resp.errCode, str);
            } else {//其他错误。
                str = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。" + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(str);
        }
    }

    //传入微信支付实体类关键值，调用支付接口。
    public static void weChatPay(Context activity, String wxAppId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Registration uses wxAppId while the request carries payBean.appId, so the two can
        // differ. The other overload uses payBean.appId for both.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        msgApi.registerApp(wxAppId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        msgApi.sendReq(request);
    }

    public static void weChatPay(Context activity, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        // Takes the app id from the bean for both creating and registering the API, so the bean's
        // appId must be set.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, payBean.appId, true);
        msgApi.registerApp(payBean.appId);
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        msgApi.sendReq(request);
    }

    /**
     * Requests started by WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }
}
