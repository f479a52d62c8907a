/*
 * Shows the outcome of a WeChat payment in a dialog and passes it to an optional callback. A
 * static weChatPay overload stores the callback in a static field, copies prepared payment fields
 * into a PayReq and sends it. WeChat later starts this activity, and onCreate or onNewIntent hands
 * the intent to handleIntent so that the SDK calls onResp. onResp writes a message into the dialog
 * and, when a callback is set, sends it the raw WeChat error code. The dialog stays open until ok
 * is called.
 */
package com.nordalin.tiepai.wxapi;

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
   * Overwritten by each weChatPay call; when it is null, onResp only shows the result in the
   * dialog.
   */
  public static WeChatCallback weChatCallback;

  private IWXAPI mIWXAPI;

  private TextView tvMsg;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The views are bound before handleIntent below because onResp writes into tvMsg.
    setContentView(R.layout.alert_dialog);

    TextView tvTitle = findViewById(com.od.R.id.title);
    tvTitle.setText("支付结果");

    tvMsg = findViewById(R.id.alert_message);

    mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
    mIWXAPI.handleIntent(getIntent(), this);
  }

  @Override public void onReq(BaseReq baseReq) {

  }

  /**
   * When the running activity receives another result, the intent is replaced and handled again so
   * the dialog shows the newer outcome.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    mIWXAPI.handleIntent(intent, this);
  }

  /**
   * Its public signature with a single View parameter is the form Android requires for a click
   * handler named in a layout.
   */
  public void ok(View view) {

    this.finish();
  }

  @Override public void onResp(BaseResp baseResp) {

    String msg;

    LogHelper.INSTANCE.i("data===", "===resp.errCode===" + baseResp.errCode);

    // Other response types are ignored and leave the dialog text unchanged. The callback gets
    // errCode as is: 0 means success, -2 means cancelled, and anything else is a failure. For
    // example, with -1 the callback message ends in errCode:=-1 while the dialog leaves the code
    // out.
    if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

      if (baseResp.errCode == 0) {
        msg = "支付成功。";
        if (weChatCallback != null) {
          weChatCallback.back(baseResp.errCode, "支付成功。");
        }
      } else if (baseResp.errCode == -2) {
        msg = "支付失败：您取消了当前支付。";
        if (weChatCallback != null) {
          weChatCallback.back(baseResp.errCode, "支付失败：您取消了当前支付。");
        }
      } else {
        msg = "支付失败：其他异常。";
        if (weChatCallback != null) {
          weChatCallback.back(baseResp.errCode, "支付失败：其他异常。errCode:=" + baseResp.errCode);
        }
      }

      tvMsg.setText(msg);
    }
  }

  /**
   * 调用微信支付
   */
  public static void weChatPay(final Context context, String appid, CommonWeChatPayBean bean,
      final WeChatCallback callback) {

    //保存回调
    weChatCallback = callback;
    // The appid argument is used to create and register the API, while the PayReq takes its appId
    // from the bean. The sign is copied as given and is not computed here.
    IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid, true);
    wxapi.registerApp(appid);

    PayReq req;
    req = new PayReq();

    req.appId = bean.appId;
    req.partnerId = bean.partnerId;
    req.prepayId = bean.prepayId;
    req.packageValue = bean.packageValue;
    req.nonceStr = bean.nonceStr;
    req.timeStamp = bean.timeStamp;

    req.sign = bean.sign;

    wxapi.sendReq(req);
  }

  public static void weChatPay(final Context context, CommonWeChatPayBean bean,
      final WeChatCallback callback) {

    //保存回调
    weChatCallback = callback;
    // Works like the other overload, except that creation and registration use bean.appId.
    IWXAPI wxapi = WXAPIFactory.createWXAPI(context, bean.appId, true);
    wxapi.registerApp(bean.appId);

    PayReq req;
    req = new PayReq();

    req.appId = bean.appId;
    req.partnerId = bean.partnerId;
    req.prepayId = bean.prepayId;
    req.packageValue = bean.packageValue;
    req.nonceStr = bean.nonceStr;
    req.timeStamp = bean.timeStamp;

    req.sign = bean.sign;

    wxapi.sendReq(req);
  }
}
