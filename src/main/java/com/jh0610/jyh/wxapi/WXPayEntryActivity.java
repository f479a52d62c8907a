/*
 * Sends WeChat payment requests and shows the result on a small screen. A weChatPay overload
 * records the callback statically and sends a PayReq filled from a CommonWeChatPayBean. WeChat
 * later opens this activity, and onCreate or onNewIntent gives the intent to the SDK, which calls
 * onResp. onResp passes the error code and a message to the callback when one is registered, shows
 * the message, and leaves the screen open until ok is called.
 */
package com.jh0610.jyh.wxapi;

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

    private TextView tvMsg;
    private IWXAPI mIWXAPI;
    /**
     * Set by weChatPay and read by onResp; it stays null if no payment was started through
     * weChatPay.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        this.tvMsg = (TextView) findViewById(R.id.alert_message);
        this.mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        // tvMsg is set before this call because onResp writes into it.
        this.mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent paramIntent) {
        super.onNewIntent(paramIntent);
        setIntent(paramIntent);
        // setIntent updates getIntent, and handling the new intent lets a reply reach an activity
        // that is already running.
        this.mIWXAPI.handleIntent(paramIntent, this);
    }

    /**
     * Finishes the result screen and ignores the View argument.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);
        // Only replies of type 5 are processed; any other type leaves the screen as it was.
        if (baseResp.getType() == 5) {
            String result;
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                result = "支付成功。";
                // Each callback call is guarded, so a result that arrives with no registered
                // callback still updates the screen.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result);
            } else {
                result = "支付失败：其他异常。";
                // For any other code, the callback's message ends with the code; for -1 the suffix
                // is "errCode:=-1". The screen shows only the base message.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode, result+"errCode:="+ baseResp.errCode );
            }
            tvMsg.setText(result);
        }
    }

    /**
     * Registers under APP_ID, while the request itself uses the bean's appId. The remaining PayReq
     * fields come straight from the bean.
     */
    public static void weChatPay(Context context, String APP_ID, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, APP_ID,true);
        wxapi.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);
    }

    /*APP_ID在"bean"里边*/
    public static void weChatPay(Context context, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback callback) {
        // Same as the overload above, but both registration and the request use the bean's appId.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId,true);
        wxapi.registerApp(commonWeChatPayBean.appId);
        PayReq req = new PayReq();
        req.appId = commonWeChatPayBean.appId;
        req.partnerId = commonWeChatPayBean.partnerId;
        req.prepayId = commonWeChatPayBean.prepayId;
        req.packageValue = commonWeChatPayBean.packageValue;
        req.nonceStr = commonWeChatPayBean.nonceStr;
        req.timeStamp = commonWeChatPayBean.timeStamp;
        req.sign = commonWeChatPayBean.sign;
        wxapi.sendReq(req);
    }

}
