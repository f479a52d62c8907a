/*
 * Sends WeChat Pay requests and shows the payment result in a dialog-style screen. weChatPay keeps
 * the caller's WeChatCallback in a static field and sends a PayReq filled from a
 * CommonWeChatPayBean. When WeChat opens this activity, onCreate or onNewIntent hands the intent
 * to the SDK, which calls onResp. onResp passes the raw error code and a message to the callback
 * if one is stored, and shows the message until ok closes the screen.
 */
package com.melrevex.tiepai.wxapi;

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
   * Built in onCreate with the resource app ID and reused for later intents in onNewIntent.
   */
  private IWXAPI mIWXAPI;
  private TextView tvMsg;
  public static WeChatCallback weChatCallback;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.alert_dialog);
    TextView titleTv=findViewById(com.od.R.id.title);
    titleTv.setText("支付结果");
    tvMsg=findViewById(R.id.alert_message);
    mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
    mIWXAPI.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent makes getIntent() return the newest result rather than the first
    // one.
    setIntent(intent);
    mIWXAPI.handleIntent(intent, this);
  }


  @Override
  public void onReq(BaseReq req) {

  }


  /**
   * Closes the screen; its (View) signature fits a layout onClick handler, and onResp never
   * finishes by itself.
   */
  public void ok(View view){finish();}

  @Override
  public void onResp(BaseResp resp) {
    String msg;
    LogHelper.INSTANCE.i("data===", ("===resp.errCode===" + resp.errCode));
    // Non-pay responses are ignored. Each callback call is skipped when no callback was stored,
    // but the message is still shown; for example, errCode -1 sends the failure text plus
    // "errCode:=-1" while the screen shows the text alone.
    if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
      if (resp.errCode == 0) {
        msg="支付成功。";
        if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
      } else if (resp.errCode == -2) {
        msg="支付失败：您取消了当前支付。";
        if (weChatCallback != null) weChatCallback.back(resp.errCode, msg);
      }else {
        msg="支付失败：其他异常。";
        if (weChatCallback != null) weChatCallback.back(resp.errCode, (msg + ("errCode:=" + resp.errCode)));
      }
      tvMsg.setText(msg);
    }
  }

  /**
   * The app is registered under wxAppid, while the request uses bean.appId; the other PayReq
   * fields are copied straight from the bean.
   */
  public static void weChatPay(Context context, String wxAppid, CommonWeChatPayBean bean,WeChatCallback callback) {
    weChatCallback=callback;
    IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid, true);
    api.registerApp(wxAppid);
    PayReq payReq = new PayReq();
    payReq.appId = bean.appId;
    payReq.partnerId = bean.partnerId;
    payReq.prepayId = bean.prepayId;
    payReq.packageValue = bean.packageValue;
    payReq.nonceStr = bean.nonceStr;
    payReq.timeStamp = bean.timeStamp;
    payReq.sign = bean.sign;
    api.sendReq(payReq);
  }

    /**
     * Like the other overload, but bean.appId is used to create, register and send.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean bean,WeChatCallback callback) {
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, bean.appId, true);
        api.registerApp(bean.appId);
        PayReq payReq = new PayReq();
        payReq.appId = bean.appId;
        payReq.partnerId = bean.partnerId;
        payReq.prepayId = bean.prepayId;
        payReq.packageValue = bean.packageValue;
        payReq.nonceStr = bean.nonceStr;
        payReq.timeStamp = bean.timeStamp;
        payReq.sign = bean.sign;
        api.sendReq(payReq);
    }
}
