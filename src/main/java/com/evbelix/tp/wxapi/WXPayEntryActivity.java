/*
 * Starts a WeChat Pay request from an order bean and shows the payment result in a dialog layout
 * once the SDK returns. Both weChatPay overloads store the caller's callback in a shared static
 * field, register the app id, and send a PayReq copied field by field from CommonWeChatPayBean.
 * When the result comes back, onCreate or onNewIntent passes the intent to handleIntent, which
 * calls onResp. onResp reports the raw error code and a message to the callback if one is set, and
 * writes a shorter message into tvMsg. The user dismisses the screen through ok.
 */
package com.evbelix.tp.wxapi;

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
     * Created in onCreate and reused by onNewIntent, so a result delivered to an instance that is
     * already running is handled as well.
     */
    private IWXAPI mIWXAPI;

    /**
     * Shared across the process and overwritten by each weChatPay call, so only the latest
     * payment's caller receives results.
     */
    public static WeChatCallback weChatCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        ((TextView)findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView)findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest result before it is handled.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    private TextView tvMsg;

    /**
     * The View parameter gives this method the signature of a click handler. It only closes the
     * screen.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + baseResp.errCode );
        // Only payment responses update the text; responses of any other type leave the dialog as
        // it was laid out.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // This default is used only by the cancel branch, the one branch that does not
            // reassign msg. A code of 0 replaces it with the success text, and any other code
            // replaces it with the generic failure text.
            String msg = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付成功。");
                msg = "支付成功。";
            }else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
            }else{
                // The callback gets the code appended, while the screen shows only the generic
                // text. For example, errCode -1 sends text ending in errCode:=-1.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:="+ baseResp.errCode );
                msg = "支付失败：其他异常。";
            }
            tvMsg.setText(msg);
        }
    }

    public static void weChatPay(Context context, String appid, CommonWeChatPayBean payInfo, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        PayReq request = new PayReq();
        request.appId = payInfo.appId;
        request.partnerId = payInfo.partnerId;
        request.prepayId = payInfo.prepayId;
        request.packageValue = payInfo.packageValue;
        request.nonceStr = payInfo.nonceStr;
        request.timeStamp = payInfo.timeStamp;
        request.sign = payInfo.sign;

        api.sendReq(request);
    }


    /**
     * Same as the overload above, but the app id is taken from payInfo, so the factory, the
     * registration and the request all use one id.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payInfo, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, payInfo.appId, true);
        api.registerApp(payInfo.appId);

        PayReq request = new PayReq();
        request.appId = payInfo.appId;
        request.partnerId = payInfo.partnerId;
        request.prepayId = payInfo.prepayId;
        request.packageValue = payInfo.packageValue;
        request.nonceStr = payInfo.nonceStr;
        request.timeStamp = payInfo.timeStamp;
        request.sign = payInfo.sign;

        api.sendReq(request);
    }

}
