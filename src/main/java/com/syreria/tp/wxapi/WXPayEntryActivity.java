/*
 * Sends WeChat Pay orders and displays the outcome. weChatPay saves the caller's callback in a
 * static field, fills a PayReq from the fields of a CommonWeChatPayBean, and sends it. The SDK
 * then delivers the result by starting this activity; onCreate, or onNewIntent for a reused
 * instance, gives the intent to the SDK, which calls onResp. onResp passes the SDK errCode and a
 * message to the callback and shows the message on screen. The screen closes only through ok.
 */
package com.syreria.tp.wxapi;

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

/**
 * 微信支付回调界面
 *
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;
    private TextView tvMsg;
    /**
     * Static and overwritten by each weChatPay call; onResp skips it when it is null, for example
     * after the process was restarted while paying.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = findViewById(R.id.alert_message);
        //注册微信回调
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        // Must follow the tvMsg lookup, because onResp, reached from this call, sets that view's
        // text.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent first keeps getIntent() current. The new result is then
        // dispatched to onResp just as in onCreate.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    public void ok(View view){
        // The only place this activity finishes; onResp leaves the result on screen.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode===" + baseResp.errCode);
        //支付回调
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                msg = "支付成功。";
                // The raw SDK errCode is passed through, unlike the 1/2/3 codes of the login flow.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
            }else if(baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
                //微信支付失败
                msg = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,msg);
            }else{
                msg = "支付失败：其他异常。";
                // Example: errCode -1 sends the callback the failure text with "errCode:=-1"
                // appended, while the screen shows the text without it.
                if (weChatCallback != null) weChatCallback.back(baseResp.errCode,"支付失败：其他异常。errCode:="+baseResp.errCode);
            }
            tvMsg.setText(msg);
        }
    }

    //微信第三方支付
    public static void weChatPay(Context mContext, String wxAppID, CommonWeChatPayBean weChatPayBean, WeChatCallback wxLoginCallBack) {
        weChatCallback = wxLoginCallBack;
        // This overload uses the wxAppID argument for creating and registering, while the
        // request's appId comes from the bean.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, wxAppID,true);
        wxapi.registerApp(wxAppID);

        PayReq req = new PayReq();

        // Copied unchanged from the bean; no value is computed or signed here, so the bean's sign
        // must already cover these fields.
        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        wxapi.sendReq(req);
    }

    //微信第三方支付
    public static void weChatPay(Context mContext, CommonWeChatPayBean weChatPayBean, WeChatCallback wxLoginCallBack) {
        weChatCallback = wxLoginCallBack;
        // The bean's appId is used for the API, for registration and for the request.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, weChatPayBean.appId,true);
        wxapi.registerApp(weChatPayBean.appId);

        PayReq req = new PayReq();

        req.appId = weChatPayBean.appId;
        req.partnerId = weChatPayBean.partnerId;
        req.prepayId = weChatPayBean.prepayId;
        req.packageValue = weChatPayBean.packageValue;
        req.nonceStr = weChatPayBean.nonceStr;
        req.timeStamp = weChatPayBean.timeStamp;
        req.sign = weChatPayBean.sign;
        wxapi.sendReq(req);
    }
}
