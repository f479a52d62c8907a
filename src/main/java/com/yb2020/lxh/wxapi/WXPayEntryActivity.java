/*
 * Starts WeChat Pay requests and shows their outcome in a dialog-styled activity. weChatPay stores
 * the caller's callback in the static field, copies the fields of a CommonWeChatPayBean into a
 * PayReq and sends it. When WeChat delivers the result, onCreate or onNewIntent passes the intent
 * to handleIntent, which calls onResp. onResp maps the pay error code to a message, passes it to
 * the callback and shows it in the dialog. The activity stays open until ok is called.
 */
package com.yb2020.lxh.wxapi;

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
     * Kept as a field so onNewIntent can reuse the instance created in onCreate.
     */
    private IWXAPI mIWXAPI;
    /**
     * The dialog's message view, filled in by onResp.
     */
    private TextView tvMsg;

    /**
     * Only the last weChatPay caller receives results. It is null until weChatPay runs, and a pay
     * response arriving before that is only shown in the dialog.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent() calls see this delivery rather than
        // the one that first created the activity.
        setIntent(intent);
        // Lets a result delivered to an already running instance reach onResp as well.
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Closing the activity is left to the user, unlike WXEntryActivity, which finishes by itself.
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
        // Responses of any other type leave this empty and never touch the dialog text.
        String result = "";
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The raw errCode is forwarded as the status, unlike the 1/2/3 statuses used by
            // WXEntryActivity.
            switch (resp.errCode) {
                case 0:
                    result = "支付成功。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
                    break;
                case -2:
                    result = "支付失败：您取消了当前支付。";
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, result);
                    break;
                default:
                    result = "支付失败：其他异常。";
                    // Only the callback gets the code appended. For example, errCode -1 sends
                    // "支付失败：其他异常。errCode:=-1", while the dialog shows the text without the code.
                    if (weChatCallback != null) weChatCallback.back(resp.errCode, result + "errCode:=" + resp.errCode);
                    break;
            }
            tvMsg.setText(result);
        }

    }

    /**
     * 发起微信支付
     *
     * @param context           上下文
     * @param wxAppId           微信appId
     * @param weChatPayBean     CommonWeChatPayBean微信支付信息的实体类
     * @param weChatPayCallback WeChatCallback的实例化进行回调
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatPayCallback) {
        // This overload creates and registers the API with the wxAppId argument, while the
        // request's appId still comes from the bean.
        WXPayEntryActivity.weChatCallback = weChatPayCallback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mIWXAPI.registerApp(wxAppId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        mIWXAPI.sendReq(request);
    }

    /**
     * 发起微信支付
     *
     * @param context           上下文
     * @param weChatPayBean     CommonWeChatPayBean微信支付信息的实体类
     * @param weChatPayCallback WeChatCallback的实例化进行回调
     */
    public static void weChatPay(Context context, CommonWeChatPayBean weChatPayBean, WeChatCallback weChatPayCallback) {
        WXPayEntryActivity.weChatCallback = weChatPayCallback;
        // Uses the bean's appId for the API, for registration and for the request alike.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, weChatPayBean.appId, true);
        mIWXAPI.registerApp(weChatPayBean.appId);
        PayReq request = new PayReq();
        request.appId = weChatPayBean.appId;
        request.partnerId = weChatPayBean.partnerId;
        request.prepayId = weChatPayBean.prepayId;
        request.packageValue = weChatPayBean.packageValue;
        request.nonceStr = weChatPayBean.nonceStr;
        request.timeStamp = weChatPayBean.timeStamp;
        request.sign = weChatPayBean.sign;
        mIWXAPI.sendReq(request);
    }

}
