/*
 * Sends WeChat Pay requests and shows their outcome. The static weChatPay overloads store a
 * WeChatCallback in a static field, copy the order fields of CommonWeChatPayBean into a PayReq and
 * send it. WeChat then opens this activity, which shows a dialog layout and passes the intent to
 * the SDK so that onResp runs. onResp forwards WeChat's raw error code and a message to the stored
 * callback and writes a summary into the dialog. ok() closes the dialog.
 */
package com.obbedor.tiepai.wxapi;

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
     * Kept in a field so that onNewIntent can dispatch later intents with the same instance.
     */
    private IWXAPI mIWXAPI;



    /**
     * The message line of the result dialog, filled in by onResp.
     */
    private TextView tvMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the views are looked up and before handleIntent runs. This way
        // tvMsg exists by the time onResp writes to it.
        setContentView(R.layout.alert_dialog);
        ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        // 拿到IWXAPI对象
        mIWXAPI = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid));
        // 处理微信回调的Intent
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent. handleIntent then delivers that
        // payment result to onResp on the existing instance.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * onResp never calls finish, so the dialog stays open until this runs. The single View
     * parameter matches the signature of a layout click handler.
     */
    public void ok(View view){
        finish();
    }


    @Override
    public void onResp(BaseResp resp) {



        LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
        // Responses of any other type are ignored, and the dialog text is left unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The cancel text is the default, so the -2 branch only needs to call back. Example:
            // errCode -1 passes -1 and "…errCode:=-1" to the callback and shows the generic
            // failure text.
            String str = "支付失败：您取消了当前支付。";
            if (resp.errCode == 0) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付成功。");
                str = "支付成功。";
            } else if (resp.errCode == -2) {
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：您取消了当前支付。");
            } else {
                str = "支付失败：其他异常。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, "支付失败：其他异常。errCode:=" + resp.errCode);
            }
            tvMsg.setText(str);
        }



    }



    /**
     * Set by each weChatPay call and null until the first one, which is why onResp tests it before
     * use.
     */
    public static   WeChatCallback weChatCallback;

    /**
     * appid is used only to create and register the API. The request itself carries the bean's
     * appId.
     */
    public static void weChatPay(Context activity,String appid, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback2) {
        weChatCallback=weChatCallback2;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);

        api.registerApp(appid);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }


    /**
     * Same as the overload above, except that registration also uses the bean's appId. The bean
     * must therefore be non-null and have its appId set.
     */
    public static void weChatPay(Context activity, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback weChatCallback2) {
        weChatCallback=weChatCallback2;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = commonWeChatPayBean.appId;
        payReq.partnerId = commonWeChatPayBean.partnerId;
        payReq.prepayId = commonWeChatPayBean.prepayId;
        payReq.packageValue = commonWeChatPayBean.packageValue;
        payReq.nonceStr = commonWeChatPayBean.nonceStr;
        payReq.timeStamp = commonWeChatPayBean.timeStamp;
        payReq.sign = commonWeChatPayBean.sign;
        api.sendReq(payReq);
    }




}
