/*
 * Starts WeChat payments from a CommonWeChatPayBean and displays their result. Each weChatPay
 * overload saves the callback statically and sends a PayReq. WeChat then brings up this activity,
 * which shows a dialog layout and lets the SDK parse the intent. onResp reports payment results to
 * the callback with WeChat's own error code and writes a short message into the dialog. The ok
 * handler closes the dialog.
 */
package com.welsavan.tiepai.wxapi;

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
     * Overwritten by each weChatPay call; onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        TextView title = (TextView) findViewById(com.od.R.id.title);
        title.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // Held in a field so onNewIntent can pass later intents to the same API instance.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent stays current, then handles the new result in
        // this running instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Has the View-taking signature an XML onClick handler needs; it only closes the activity.
     */
    public void ok(View view){
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);

        // Responses of other command types leave the dialog text unchanged.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            // Defaults to the cancel message, so only success and other errors need to reassign
            // it.
            String str = "支付失败：您取消了当前支付。";
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                str = "支付成功。";
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
            } else {
                // The callback gets the raw code in its text, for example "errCode:=-1" for a code
                // of -1; the dialog shows only the generic text.
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:=" + resp.errCode);
                str = "支付失败：其他异常。";
            }
            tvMsg.setText(str);
        }
    }

    /**
     * The given appid is used to create and register the API, while the request's appId is copied
     * from the bean.
     */
    public static void weChatPay(Context activity, String appid, CommonWeChatPayBean bean, WeChatCallback callback){

        weChatCallback = callback;

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity,
                appid, true);
        iwxapi.registerApp(appid);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        iwxapi.sendReq(request);
    }

    /**
     * Takes the app id from the bean for creation, registration and the request alike.
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean bean, WeChatCallback callback){

        weChatCallback = callback;

        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity,bean.appId,
                true);
        iwxapi.registerApp(bean.appId);
        PayReq request = new PayReq();
        request.appId = bean.appId;
        request.partnerId = bean.partnerId;
        request.prepayId = bean.prepayId;
        request.packageValue = bean.packageValue;
        request.nonceStr = bean.nonceStr;
        request.timeStamp = bean.timeStamp;
        request.sign = bean.sign;
        iwxapi.sendReq(request);
    }
}
