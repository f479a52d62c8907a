/*
 * Sends WeChat Pay requests and displays their result. weChatPay stores the callback statically
 * and sends a PayReq filled from a CommonWeChatPayBean. WeChat then launches this activity:
 * onCreate sets up the result dialog, and the SDK routes the intent to onResp, which converts the
 * error code into a message for both the callback and the dialog text. onNewIntent repeats the
 * dispatch for an activity that is already running, and ok closes it.
 */
package hyd.qiyancm.top.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvenia.oem.R;
import com.pay.bean.CommonWeChatPayBean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
  /**
   * 微信支付回调接口 可以拿着支付回调结果做出自己的业务逻辑
   */
  public static WeChatCallback weChatCallback;

  /**
   * Looked up in onCreate before handleIntent, so onResp can set its text.
   */
  private TextView tvMsg;
  /**
   * Reused by onNewIntent so later intents go through the same API instance.
   */
  private IWXAPI mIWXAPI;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //显示支付结果信息的页面
    setContentView(R.layout.alert_dialog);
    ((TextView) findViewById(com.od.R.id.title)).setText("支付结果");
    tvMsg = (TextView) findViewById(R.id.alert_message);
    mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
    mIWXAPI.handleIntent(getIntent(), this);
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the stored intent so getIntent returns the latest one.
    setIntent(intent);
    mIWXAPI.handleIntent(intent, this);// 必须调用此句话
  }

  /**
   * Has a View parameter so it can serve as a click handler, and it only finishes the activity.
   */
  public void ok(View view) {
    finish();
  }

  @Override public void onReq(BaseReq baseReq) {

  }

  @Override public void onResp(BaseResp resp) {
    LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
    // Responses of any type other than 5 are ignored, leaving the layout's message text in place.
    if (resp.getType() == 5) {
      String payStatus;
      if (resp.errCode == 0) {
        payStatus = "支付成功。";
        // The callback field is static and is only set by weChatPay, so it may be unset when a
        // result arrives in a new process.
        if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付成功。");
      } else if (resp.errCode == -2) {
        // In this branch and the next the callback receives the raw error code rather than a
        // mapped status; the fallback appends the code to its message, so errCode -1 yields a
        // message ending in errCode:=-1.
        payStatus = "支付失败：您取消了当前支付。";
        if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：您取消了当前支付。");
      } else {
        payStatus = "支付失败：其他异常。";
        if (weChatCallback != null) weChatCallback.back(resp.errCode,"支付失败：其他异常。errCode:="+resp.errCode);
      }
      // The dialog gets the short message without the appended code.
      tvMsg.setText(payStatus);
    }
  }

  /**
   * 微信支付
   */
  public static void weChatPay(Context context, String appId, CommonWeChatPayBean payBean,
      WeChatCallback weChatCallback) {
    WXPayEntryActivity.weChatCallback = weChatCallback;

    // The API is created and registered with the explicit appId, while the request takes its appId
    // from the bean, so the two may differ.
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

  /**
   * Same as the overload above, but the bean's appId is used for creation, registration and the
   * request alike.
   */
  public static void weChatPay(Context context, CommonWeChatPayBean payBean,
      WeChatCallback weChatCallback) {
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
}
