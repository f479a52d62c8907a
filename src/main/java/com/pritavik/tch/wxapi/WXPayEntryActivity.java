/*
 * Starts WeChat Pay requests and shows their outcome in a small result dialog. Each static
 * weChatPay overload stores the caller's callback in the shared static field, copies the order
 * fields from a CommonWeChatPayBean into a PayReq and sends it. WeChat then opens this activity,
 * which builds the dialog and passes its intent to the SDK for dispatch to onResp. onResp forwards
 * WeChat's error code and a message to the callback and writes the message into the dialog. The
 * activity stays open until ok finishes it.
 */
package com.pritavik.tch.wxapi;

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
 * @desc: 支付的回调activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  /**
   * Kept as a field, unlike the local API objects in the static methods, because onNewIntent
   * reuses it for later intents.
   */
  private IWXAPI mIWXAPI;
  private TextView tvMsg;

  public static WeChatCallback weChatCallback;

  @Override
  public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout has to supply the title and alert_message views read below. tvMsg is assigned
      // before handleIntent so it is ready when onResp writes to it.
      setContentView(R.layout.alert_dialog);


      TextView tv=findViewById(com.od.R.id.title);
      tv.setText("支付结果");
      tvMsg=findViewById(R.id.alert_message);

      mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
      mIWXAPI.handleIntent(getIntent(), this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // setIntent makes getIntent return this newer intent. The existing instance then handles the
      // new result instead of a second activity being created for it.
      setIntent(intent);
      mIWXAPI.handleIntent(intent, this);
  }

  /**
   * Its View parameter fits the signature Android needs for a layout onClick handler. It is the
   * only place this class finishes itself.
   */
  public void ok(View view) {
      finish();
  }
  //微信支付结果回调接口
  @Override
  public void onResp(BaseResp resp) {
    LogHelper.INSTANCE.i("data===", "===resp.errCode===" + resp.errCode);
      // Responses that are not payments are ignored and leave the dialog text unchanged. The
      // callback receives WeChat's own code: 0 for success, -2 for cancel, and anything else gets
      // the failure text plus the code. For example, -1 sends "支付失败：其他异常。errCode:=-1", while the
      // dialog shows only the text.
      if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
          String msg="支付失败：您取消了当前支付。";
          if (resp.errCode == 0) {
              msg="支付成功。";
              if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
          }else if (resp.errCode == -2) {
              msg="支付失败：您取消了当前支付。";
              if (weChatCallback != null) weChatCallback.back(resp.errCode,msg);
          } else {
              msg="支付失败：其他异常。";
              if (weChatCallback != null) weChatCallback.back(resp.errCode,msg + "errCode:=" + resp.errCode);
          }
          tvMsg.setText(msg);
      }
  }

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 执行微信支付
     */
    public static void weChatPay(Context context, String WXAppId, CommonWeChatPayBean wxBean, final WeChatCallback callback) {
          // Creates and registers the API with the WXAppId parameter, while the request's appId
          // still comes from wxBean.
          weChatCallback=callback;
          IWXAPI api = WXAPIFactory.createWXAPI(context, WXAppId, true);
          api.registerApp(WXAppId);
          PayReq req = new PayReq();
          req.appId = wxBean.appId;
          req.partnerId = wxBean.partnerId;
          req.prepayId = wxBean.prepayId;
          req.packageValue = wxBean.packageValue;
          req.nonceStr = wxBean.nonceStr;
          req.timeStamp = wxBean.timeStamp;
          req.sign = wxBean.sign;
          api.sendReq(req);
    }

    /**
     * Uses wxBean.appId to create and register the API and inside the request. Every PayReq field,
     * sign included, is copied unchanged, so the bean must arrive already signed.
     */
    public static void weChatPay(Context context, CommonWeChatPayBean wxBean, final WeChatCallback callback) {
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxBean.appId, true);
        api.registerApp(wxBean.appId);

        PayReq req = new PayReq();
        // 应用appid
        req.appId = wxBean.appId;
        // 商户号
        req.partnerId = wxBean.partnerId;
        // 预支付码
        req.prepayId = wxBean.prepayId;
        req.packageValue = wxBean.packageValue;
        // 随机数
        req.nonceStr = wxBean.nonceStr;
        // 时间戳
        req.timeStamp = wxBean.timeStamp;
        // 签名
        req.sign = wxBean.sign;
        api.sendReq(req);
        
    }

}
