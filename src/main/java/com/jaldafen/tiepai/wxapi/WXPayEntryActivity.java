/*
 * Starts WeChat Pay and shows the outcome on a dialog-style screen. weChatPay stores the caller's
 * callback in a static field, copies the order fields from a CommonWeChatPayBean into a PayReq and
 * sends it. WeChat then opens this activity, which inflates the alert layout and passes its intent
 * to the SDK. onResp reports the raw error code and a message to the callback and writes the
 * message on screen, which stays open until ok finishes it.
 */
package com.jaldafen.tiepai.wxapi;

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

    public static WeChatCallback weChatCallback; //微信支付的回调

    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // The API is kept in a field so that onNewIntent can reuse it when a later result reaches
        // an activity that already exists.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);
    }

    //如果该页面已经启动，则将直接走该方法
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new result intent instead of the intent that
        // created the activity.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Closes the result screen. The View parameter gives it the signature of an android:onClick
     * handler.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);

        String result = "";
        // Only pay responses are handled. Any other type leaves the message view untouched and
        // calls nothing.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:
                    result = "支付成功。";
                    weChatCallback.back(resp.errCode, "支付成功。");
                    break;
                case -2:
                    result = "支付失败：您取消了当前支付。";
                    weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
                    break;
                // Every code other than 0 and -2 lands here. For errCode -1, the callback gets the
                // message with "errCode:=-1" appended, while the screen shows the text without the
                // code.
                default:
                    result = "支付失败：其他异常。";
                    weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(result);
        }
    }

    /**
     * 微信支付
     * 参数写上自己的appId
     *
     * @param context
     * @param wxAppId
     * @param payBean  需要传入拉起微信支付的数据实体类
     * @param callback 回调
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean payBean, WeChatCallback callback) {
        // The callback is stored before sending so that the activity WeChat opens can report back.
        // The SDK is created and registered with wxAppId, while the PayReq's own appId comes from
        // payBean.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId); //注册到微信
        PayReq req = new PayReq();
        // All seven fields, sign included, are passed through as given; nothing is computed or
        // checked here.
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }

    /**
     * Works like the other overload, but payBean.appId both creates and registers the API and
     * fills the PayReq appId.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId); //注册到微信
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        api.sendReq(req);
    }
}
