/*
 * Starts WeChat Pay and shows its outcome in a dialog-styled screen. weChatPay stores the caller's
 * WeChatCallback in a static field, copies the order fields of a CommonWeChatPayBean into a PayReq
 * and sends it. WeChat then opens this activity; onCreate or onNewIntent hands the intent to the
 * SDK, which calls onResp. onResp reports the raw error code to the callback, puts a matching
 * message into the dialog, and leaves the screen open until ok is called.
 */
package com.obtero.tiepai.wxapi;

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

//微信的回调

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatPay before each payment request. onResp calls it for every pay response when it
     * is set; it stays null, for example, after the process was restarted.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    /**
     * The dialog's message view, filled by onResp.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view is looked up through a resource class of another package, the message
        // view through this app's R.
        TextView txtTitle = (TextView) findViewById(com.od.R.id.title);
        txtTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        //这里用WXPayEntryActivity
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest result; handleIntent then delivers it to
        // onResp of this same instance, for example when another payment result arrives while the
        // dialog is still shown.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    /**
     * 点击事件
     *
     * @param view
     */
    public void ok(View view) {
        // onResp never calls finish(), so this is how the result dialog closes.
        finish();
    }

    /**
     * Requests from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    //支付回调
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Only pay responses are handled; any other type leaves the message view as it was and
        // calls no callback.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            String aler;
            // Codes pass through unchanged, unlike the 1/2/3 mapping of the login entry: 0 matches
            // the SDK's ERR_OK and -2 its ERR_USER_CANCEL. Example: errCode -1 gives back(-1,
            // "支付失败：其他异常。errCode:=-1"), while the dialog shows the text without the code.
            if (resp.errCode == 0) {
                aler = "支付成功。";
                msg = aler;
                if (weChatCallback != null) weChatCallback.back(resp.errCode, aler);
            } else if (resp.errCode == -2) {//手动取消
                aler = "支付失败：您取消了当前支付。";
                msg = aler;
                if (weChatCallback != null) weChatCallback.back(resp.errCode, aler);
            } else {
                aler = "支付失败：其他异常。";
                msg = aler;
                if (weChatCallback != null) weChatCallback.back(resp.errCode, aler + "errCode:=" + resp.errCode);
            }

            tvMsg.setText(msg);
        }


    }

    /**
     * 调用微信支付
     *
     * @param context
     * @param APP_ID
     * @param data
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean data, WeChatCallback weChatCallback) {
        // Both overloads store the callback first; a second payment started before the first
        // result arrives replaces it.
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload creates and registers the API under APP_ID, while payReq.appId still comes
        // from data, so the two can differ.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        PayReq payReq = new PayReq();
        payReq.appId = data.appId;
        payReq.partnerId = data.partnerId;
        payReq.prepayId = data.prepayId;
        payReq.packageValue = data.packageValue;
        payReq.nonceStr = data.nonceStr;
        payReq.timeStamp = data.timeStamp;
        // All seven fields are copied as given and none is checked or computed here, so the bean
        // must already hold the complete signed order.
        payReq.sign = data.sign;
        api.sendReq(payReq);
    }

    /**
     * 调用微信支付
     *
     * @param context
     * @param data
     */
    public static void weChatPay(Context context, CommonWeChatPayBean data, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // This overload uses the bean's appId for the API, the registration and the request alike.
        IWXAPI api = WXAPIFactory.createWXAPI(context, data.appId, true);
        api.registerApp(data.appId);
        PayReq payReq = new PayReq();
        payReq.appId = data.appId;
        payReq.partnerId = data.partnerId;
        payReq.prepayId = data.prepayId;
        payReq.packageValue = data.packageValue;
        payReq.nonceStr = data.nonceStr;
        payReq.timeStamp = data.timeStamp;
        payReq.sign = data.sign;
        api.sendReq(payReq);
    }

}
