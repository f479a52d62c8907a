/*
 * Handles WeChat Pay for this package. A caller invokes weChatPay, which saves its callback in the
 * static field, fills a PayReq from a CommonWeChatPayBean and sends it. WeChat returns the result
 * by starting this activity. onCreate or onNewIntent hands the intent to the SDK, which calls
 * onResp. onResp reports WeChat's errCode and a message to the callback and writes the message
 * into a dialog-style layout, which stays until ok finishes the activity.
 */
package com.px0623.pxsh.wxapi;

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
    private TextView tvMsg;
    /**
     * Assigned by weChatPay; onResp skips it when it is null, e.g. after the process was recreated.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title view is found through com.od.R, while alert_message comes from this app's R
        // class.
        setContentView(R.layout.alert_dialog);
        TextView title=(TextView)findViewById(com.od.R.id.title);
        title.setText("支付结果");
        // tvMsg must be set before handleIntent runs, because onResp writes into it.
        tvMsg = (TextView) findViewById(R.id.alert_message);

        //通过WXAPIFactory工厂，获取IWXAPI的实例
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid) );
        //处理微信回调
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent() current when WeChat reuses this activity.
        // The new intent then goes through the same mIWXAPI.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    /**
     * Takes a View so it can serve as a layout onClick handler; it simply finishes the activity.
     */
    public void ok(View view) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        // Non-pay responses are ignored and the message view keeps its text.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg="";
            // errCode is forwarded as-is: 0 means success, -2 a cancel, and anything else, e.g.
            // -5, falls to the last branch, whose callback text ends in ":=-5".
            if(resp.errCode==0){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
                msg="支付成功。";
            }
            else if(resp.errCode==-2){
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
                msg="支付失败：您取消了当前支付。";
            }
            else{
                if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
                msg="支付失败：其他异常。";
            }
            // The activity is not finished here; the user dismisses the result through ok.
            tvMsg.setText(msg);
        }
    }


    /**
     * appid only builds and registers the API, while the request's appId still comes from payBean.
     */
    public static void weChatPay(Context context,String appid,CommonWeChatPayBean payBean,WeChatCallback callback) {

        weChatCallback=callback;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appid, true);
        // 将该app注册到微信
        mIWXAPI.registerApp(appid);

        // Each PayReq field is copied straight from the bean, with no computation or validation
        // here.
        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        mIWXAPI.sendReq(req);

    }

    /**
     * Identical to the overload above, except payBean.appId also creates and registers the API.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean payBean,WeChatCallback callback) {

        weChatCallback=callback;

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, payBean.appId, true);
        // 将该app注册到微信
        mIWXAPI.registerApp(payBean.appId);

        PayReq req = new PayReq();
        req.appId = payBean.appId;
        req.partnerId = payBean.partnerId;
        req.prepayId = payBean.prepayId;
        req.packageValue = payBean.packageValue;
        req.nonceStr = payBean.nonceStr;
        req.timeStamp = payBean.timeStamp;
        req.sign = payBean.sign;
        mIWXAPI.sendReq(req);

    }
}
