/*
 * Sends WeChat Pay requests and displays and reports their results. weChatPay saves a
 * WeChatCallback in a static field and sends a PayReq built from a CommonWeChatPayBean. When
 * WeChat returns, onCreate or onNewIntent feeds the intent to the SDK, which calls onResp. onResp
 * first hands every response to UnifyPayPlugin, then, for pay responses only, sends the raw error
 * code to the callback and shows a message in the view until ok closes it.
 */
package com.ellevex.tiepai.wxapi;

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
    private TextView tvMsg;
    /**
     * Static so the callback stored by weChatPay is visible to whichever instance gets the result;
     * a new payment overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        TextView tvTitle = (TextView) findViewById(com.od.R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);

        // Stored in a field for reuse by onNewIntent when a result reaches an instance that is
        // already running.
        mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the activity's intent so later getIntent calls see this result.
        setIntent(intent);
        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * Its View parameter fits the signature Android requires of a layout onClick handler.
     */
    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Every response, whatever its type, goes to UnifyPayPlugin's WeChat listener first; the
        // handling below then runs as well.
        UnifyPayPlugin.getInstance(this).getWXListener().onResponse(this, resp);
        LogHelper.INSTANCE.i("data===","===resp.errCode==="+resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String msg = "支付失败：您取消了当前支付。";
            // The raw SDK code goes to the callback: 0 is success, -2 is cancel, and other codes
            // are failures. For example, errCode -1 sends "支付失败：其他异常。errCode:=-1", while the
            // screen shows only "支付失败：其他异常。".
            if (resp.errCode == 0) {
                msg = "支付成功。";
                weChatCallback.back(resp.errCode,"支付成功。");
            } else if (resp.errCode == -2) {
                msg = "支付失败：您取消了当前支付。";
                weChatCallback.back(resp.errCode,msg);
            } else {
                msg = "支付失败：其他异常。";
                weChatCallback.back(resp.errCode,msg+"errCode:="+resp.errCode);
            }
            tvMsg.setText(msg);
        }

    }


    private IWXAPI mIWXAPI;

    /**
     * @description 微信支付-口令支付
     **/
    public static void weChatPay(Context context, String appId, CommonWeChatPayBean commonWeChatPayBean, WeChatCallback cb) {
        weChatCallback = cb;

        // Registers with the appId argument, while the request carries the bean's own appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);

    }
    /**
     * Like the overload above, but the bean's appId drives both registration and the request.
     */
    public static void weChatPay(Context context,  CommonWeChatPayBean commonWeChatPayBean, WeChatCallback cb) {
        weChatCallback = cb;

        IWXAPI api = WXAPIFactory.createWXAPI(context, commonWeChatPayBean.appId, true);
        api.registerApp(commonWeChatPayBean.appId);

        PayReq request = new PayReq();
        request.appId = commonWeChatPayBean.appId;
        request.partnerId = commonWeChatPayBean.partnerId;
        request.prepayId = commonWeChatPayBean.prepayId;
        request.packageValue = commonWeChatPayBean.packageValue;
        request.nonceStr = commonWeChatPayBean.nonceStr;
        request.timeStamp = commonWeChatPayBean.timeStamp;
        request.sign = commonWeChatPayBean.sign;
        api.sendReq(request);

    }

}
