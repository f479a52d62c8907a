/*
 * Builds a PayReq from a CommonWeChatPayBean, sends it through the WeChat SDK and shows the
 * payment result on a dialog-style screen. weChatPay saves the callback in a static field,
 * registers the app id and sends the request. WeChat returns the result to this activity through
 * onCreate or, if it is already open, onNewIntent; each passes the intent to the SDK, which calls
 * onResp. onResp sets the text of tvMsg and gives WeChat's raw errCode to the callback; the screen
 * closes only through ok.
 */
package com.solrator.oem.wxapi;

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
    /**
     * Must be set by weChatPay before payment; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);

        // Uses the wx_appid resource, independent of the app id passed to weChatPay.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent() returns the reply being dispatched.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Matches the public void (View) signature a layout onClick attribute needs; the only finish()
     * call in this activity.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Non-pay replies leave the text unchanged. The callback receives errCode directly, for
        // example 0 for success, rather than WXEntryActivity's 1/2/3 codes.
        if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
            String msg = "";
            int value = resp.errCode;
            if(value == 0){
                msg = "支付成功。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
            }else if(resp.errCode==BaseResp.ErrCode.ERR_USER_CANCEL){
                msg = "支付失败：您取消了当前支付。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            }else{
                msg = "支付失败：其他异常。";
                if(weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
            }
            tvMsg.setText(msg);
        }
    }
    public static void weChatPay(final Context context, final String appId, CommonWeChatPayBean bean, WeChatCallback wallback){

        weChatCallback = wallback;

        // Registers with the appId argument though the request itself carries bean.appId; the
        // overload below uses bean.appId throughout.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);

    }
    public static void weChatPay(final Context context,CommonWeChatPayBean bean,WeChatCallback wallback){

        weChatCallback = wallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);

        PayReq req = new PayReq();
        req.appId = bean.appId;
        req.partnerId = bean.partnerId;
        req.prepayId = bean.prepayId;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.nonceStr;
        req.timeStamp = bean.timeStamp;
        req.sign = bean.sign;
        api.sendReq(req);

    }
}
