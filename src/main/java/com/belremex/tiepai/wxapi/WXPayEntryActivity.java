/*
 * Sends WeChat Pay requests filled from a pay bean and displays the outcome in a dialog-style
 * screen. weChatPay saves the caller's callback in a static field, registers the app id and sends
 * a PayReq. WeChat then opens this activity, which sets up its title and message views, passes the
 * intent to the SDK and receives onResp. onResp maps the pay code to a message, notifies the
 * stored callback when one is set, and writes the message into the dialog, which stays up until ok
 * is invoked.
 */
package com.belremex.tiepai.wxapi;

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
     * Each weChatPay call overwrites this; it is null when a pay result arrives with no prior
     * call, and the result is then only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Held as a field so that onNewIntent reuses the instance made in onCreate instead of creating
     * another.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view id is taken from a different R class than the layout and the message
        // view.
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent updates what getIntent returns. handleIntent then routes the new result to
        // onResp on the running instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {

    }


    /**
     * The public single-View signature is the form a layout android:onClick handler requires.
     * Finishing here is the only way the activity closes itself.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled. Other types are just logged, and the dialog text is left
        // as it was.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {  //支付返回
            String msg = "支付失败：您取消了当前支付。";
            // The callback gets WeChat's raw code (0 success, -2 cancel) rather than the 1/2/3
            // statuses used for login. For example, code -1 sends the generic failure text plus
            // "errCode:=-1" to the callback, while the dialog shows the text alone.
            if (resp.errCode == 0) {
                msg = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
            } else {
                msg = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msg+"errCode:="+resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    //appID APP_ID是您应用的唯一标识符，当开发者在应用申请Merchant服务后，
    // 在APP的其他所有调用中都需要带上这个参数，以表示发请求的是同一个应用，具体的结构需要依赖您的具体代码实现。
    public static void weChatPay(Context context, String appID, CommonWeChatPayBean bean, WeChatCallback callback) {
        // The callback is saved before the request goes out. The API is created and registered
        // with appID, but the PayReq's own appId is copied from the bean.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

    /**
     * Works like the overload above, but bean.appId is used to create and register the API and
     * also in the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        api.sendReq(request);
    }

}
