/*
 * Sends WeChat Pay requests and shows the payment result in a dialog-style screen. weChatPay
 * stores the caller's callback in a static field, copies the CommonWeChatPayBean fields into a
 * PayReq and sends it. WeChat later opens this activity, which builds its view, hands the intent
 * to the SDK and gets onResp. onResp forwards the reply to UnifyPayPlugin, then for pay replies
 * writes a message into the screen and passes the raw errCode to the callback. The screen closes
 * through ok.
 */
package com.sh2022.rysh.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chinaums.pppay.unify.UnifyPayPlugin;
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
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;
    private IWXAPI mIWXAPI; // IWXAPI 是第三方app和微信通信的openapi接口

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // View setup comes before handleIntent because handleIntent may call onResp, which writes
        // to tvMsg.
        setContentView(R.layout.alert_dialog);
        // 修改对话框标题
        TextView tv = (TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    /**
     * 这个方法需要覆盖不然不会更新intent中的内容
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Uses the IWXAPI from onCreate, so a reply delivered to a running instance updates its
        // existing screen.
        mIWXAPI.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    /**
     * appId is used only to create and register the IWXAPI; the request itself carries
     * payBean.appId, whereas the overload below uses payBean.appId for both.
     */
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

    public static void weChatPay(Context context, CommonWeChatPayBean payBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        api.registerApp(payBean.appId);
    
        PayReq request = new PayReq();
        request.appId = payBean.appId;
        request.partnerId = payBean.partnerId;
        request.prepayId = payBean.prepayId;
        request.packageValue = payBean.packageValue;
        request.nonceStr = payBean.nonceStr;
        request.timeStamp = payBean.timeStamp;
        request.sign = payBean.sign;
        api.sendReq(request);
    }

    @Override
    public void onReq(BaseReq req) {
    
    }

    @Override
    public void onResp(BaseResp resp) {
        // Runs for every reply, pay or not, before this activity's own handling.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Other reply types leave the screen and callback untouched. The callback gets errCode
        // itself rather than a 1/2/3 code; for errCode -1 it receives 支付失败：其他异常。errCode:=-1 while
        // the screen shows 支付失败：其他异常。
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msgTxt = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                msgTxt = "支付成功。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msgTxt);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                msgTxt = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msgTxt);
            } else {
                msgTxt = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, msgTxt + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(msgTxt);
        }
    }
}
