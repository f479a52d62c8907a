/*
 * Receives WeChat Pay results and shows them in the alert_dialog layout, and also starts the
 * payments whose results come back here. weChatPay stores a WeChatCallback in a static field,
 * copies the order fields from a CommonWeChatPayBean into a PayReq and sends it. WeChat then opens
 * this activity, which hands the intent to mIWXAPI, and the SDK calls onResp. onResp handles only
 * pay responses: it passes the raw errCode and a message to the callback when one is set, and
 * writes a message into tvMsg. onResp does not close the activity; ok does.
 */
package com.rm2020.Xlexianghui.wxapi;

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
     * Created once in onCreate and reused by onNewIntent, which the lifecycle calls only after
     * onCreate.
     */
    private IWXAPI mIWXAPI;
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The title view id comes from com.od.R while the message id comes from com.cyvenia.oem.R;
        // both must exist in alert_dialog.
        TextView tv=(TextView) findViewById(com.od.R.id.title);
        tv.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when an existing instance is
        // reused.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * The public View parameter gives this method the signature an XML onClick handler needs.
     */
    public void ok(View view) {
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Only pay responses update the screen. Any other type leaves the text that the layout
        // set.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String strMsg = "";
            // The values 0 and -2 are the SDK's success and user-cancel codes. Any other code, for
            // example -1, gets the generic failure text, and only the callback's message has the
            // code appended, as "errCode:=-1".
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                strMsg = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                strMsg = "支付失败：您取消了当前支付。";
            } else {
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。"+"errCode:="+resp.errCode);
                strMsg = "支付失败：其他异常。";
            }

            tvMsg.setText(strMsg);
        }
    }

    /**
     * Static so the callback survives from the weChatPay call to the activity instance that WeChat
     * opens. A later weChatPay call overwrites it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Uses wxAppId for createWXAPI and registerApp, but sends entity.appId in the request. All
     * PayReq fields are copied unchanged from entity.
     */
    public static void weChatPay(Context context, String wxAppId, CommonWeChatPayBean entity, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);

        iwxapi.registerApp(wxAppId);
        final PayReq req = new PayReq();
        req.appId = entity.appId;
        req.partnerId = entity.partnerId;
        req.prepayId = entity.prepayId;
        req.packageValue = entity.packageValue;
        req.nonceStr = entity.nonceStr;
        req.timeStamp = entity.timeStamp;
        req.sign = entity.sign;
        iwxapi.sendReq(req);

    }

    /**
     * Same as the overload above, but entity.appId serves as the app id for the API, the
     * registration and the request.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean entity, WeChatCallback weChatCallback) {

        WXPayEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,entity.appId, true);
        iwxapi.registerApp(entity.appId);
        final PayReq req = new PayReq();
        req.appId = entity.appId;
        req.partnerId = entity.partnerId;
        req.prepayId = entity.prepayId;
        req.packageValue = entity.packageValue;
        req.nonceStr = entity.nonceStr;
        req.timeStamp = entity.timeStamp;
        req.sign = entity.sign;
        iwxapi.sendReq(req);

    }

}
