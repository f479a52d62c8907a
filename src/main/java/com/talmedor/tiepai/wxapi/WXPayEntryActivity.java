/*
 * Starts WeChat payments and displays their outcome. The weChatPay overloads save a WeChatCallback
 * in a static field, fill a PayReq from a CommonWeChatPayBean, and send it through a registered
 * IWXAPI. When WeChat returns to this activity, onCreate sets up a result dialog and gives the
 * intent to the SDK, which calls onResp. Only responses of type 5 are acted on: their error code
 * and a message go to the callback, if one is set, and the result text goes to the dialog. The
 * dialog stays open until ok finishes the activity.
 */
package com.talmedor.tiepai.wxapi;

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

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static so the later activity instance can find the callback saved by weChatPay; each call
     * overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before findViewById, which needs the layout in place to find the title and message
        // views.
        setContentView(R.layout.alert_dialog);

        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");

        // Assigned before handleIntent runs, because onResp sets its text.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));

        mIWXAPI.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent, which is passed through the same
        // handleIntent route, so a reused instance still shows the new result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * The View parameter matches what Android requires for onClick handlers declared in layout
     * XML.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

        String result = "";
        String message;

        // Other response types are logged only and change neither the callback nor the screen.
        if (baseResp.getType() == 5) {

            // Example: errCode 0 gives the success text and -2 the cancel text. Any other code,
            // such as -1, sends the other-error text plus "errCode:=-1" to the callback, while the
            // screen shows the text alone.
            if (baseResp.errCode == 0) {
                //支付回调
                result = "支付成功。";
                message = result;
            } else if (baseResp.errCode == -2) {
                result = "支付失败：您取消了当前支付。";
                message = result;
            } else {
                result = "支付失败：其他异常。";
                // the callback also gets the error code, the screen does not
                message = result + "errCode:=" + baseResp.errCode;
            }

            // Guards against no weChatPay call having stored a callback in this process.
            if (weChatCallback != null) {
                weChatCallback.back(baseResp.errCode, message);
            }

            tvMsg.setText(result);

        }

    }

    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean wechatInfo, WeChatCallback weChatPayCallback) {
        weChatCallback = weChatPayCallback;
        // The API uses APP_ID, but the PayReq takes the bean's appId, so they can differ.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);

        final PayReq payReq = new PayReq();
        payReq.appId = wechatInfo.appId;
        payReq.partnerId = wechatInfo.partnerId;
        payReq.prepayId = wechatInfo.prepayId;
        payReq.packageValue = wechatInfo.packageValue;
        payReq.nonceStr = wechatInfo.nonceStr;
        payReq.timeStamp = wechatInfo.timeStamp;
        payReq.sign = wechatInfo.sign;
        api.sendReq(payReq);

    }

    public static void weChatPay(Context context, CommonWeChatPayBean wechatInfo, WeChatCallback weChatPayCallback) {
        weChatCallback = weChatPayCallback;
        // The bean's appId is used for creating and registering the API as well as in the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechatInfo.appId, true);
        api.registerApp(wechatInfo.appId);

        final PayReq payReq = new PayReq();
        payReq.appId = wechatInfo.appId;
        payReq.partnerId = wechatInfo.partnerId;
        payReq.prepayId = wechatInfo.prepayId;
        payReq.packageValue = wechatInfo.packageValue;
        payReq.nonceStr = wechatInfo.nonceStr;
        payReq.timeStamp = wechatInfo.timeStamp;
        payReq.sign = wechatInfo.sign;
        api.sendReq(payReq);

    }
}
