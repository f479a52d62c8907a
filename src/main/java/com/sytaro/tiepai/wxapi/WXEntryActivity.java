/*
 * Handles WeChat OpenSDK login authorization and mini-program launches, and receives their replies
 * as well as share replies. weChatBind and the public launchMiniProgram save the caller's
 * WeChatCallback in a static field and then send the request. When the reply comes back, the SDK
 * starts this activity, onCreate passes the intent to handleIntent, and onResp shows a toast and,
 * for auth and mini-program replies, calls back with 1 for success, 2 for denied or 3 for
 * cancelled. Share replies only toast. The activity has no layout and finishes after any reply.
 */
package com.sytaro.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;
import com.utils.ToastHelper;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  /**
   * Set by weChatBind or the public launchMiniProgram before the request goes out. A later request
   * replaces the earlier callback. Auth and mini-program replies call it only when it is set,
   * except auth success, whose try block catches the null dereference.
   */
  public static WeChatCallback weChatCallback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The app id is read from the wx_appid string resource; handleIntent parses the starting
    // intent and calls onReq or onResp on this activity.
    IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
    api.handleIntent(getIntent(), this);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onReq(BaseReq req) {
    // Incoming requests are only logged and, unlike replies, do not finish the activity.
    LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
  }

  @Override
  public void onResp(BaseResp resp) {
    LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
    // Codes other than these three skip the switch entirely; the activity then finishes with no
    // toast and no callback.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        // Which branch runs depends on the reply class: auth toasts and reports 2, share only
        // toasts, and mini-program reports 2 with an empty message.
        if (resp instanceof SendAuth.Resp) {
          ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
          if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          if (weChatCallback != null) weChatCallback.back(2, "");
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        if (resp instanceof SendAuth.Resp) {
          ToastHelper.INSTANCE.shortToast(this, "授权取消");
          if (weChatCallback != null) weChatCallback.back(3, "授权取消");
        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(this, "分享取消");
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          if (weChatCallback != null) weChatCallback.back(3, "");
        }
        break;
      case BaseResp.ErrCode.ERR_OK:
        if (resp instanceof SendAuth.Resp) {
          try {
            ToastHelper.INSTANCE.shortToast(this, "授权成功");
            LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
            // The callback receives 1 and the code field of the SendAuth reply; the surrounding
            // catch also covers the toast and log, so finish is still reached.
            weChatCallback.back(1, ((SendAuth.Resp) resp).code);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(this, "分享成功");
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          if (weChatCallback != null) weChatCallback.back(1, "");
        }
        break;
    }
    // Reached for every reply, so the activity never stays on screen after a reply.
    finish();
  }

  /**
   * 微信绑定
   * weChatBind
   *
   * @param context
   * @param wx_appid
   * @param l
   */
  public static void weChatBind(Context context, String wx_appid, WeChatCallback l) {
    // Stored before sending because the reply is handled by a fresh instance of this activity,
    // which can reach the caller only through this static field.
    weChatCallback = l;
    // 通过WXAPIFactory工厂，获取IWXAPI的实例
    IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wx_appid, true);
    // The app is registered under wx_appid before the auth request is sent.
    wxapi.registerApp(wx_appid);
    //发送授权登录信息，请求微信登录
    SendAuth.Req req = new SendAuth.Req();
    req.scope = "snsapi_userinfo";
    // onResp never reads the state field that comes back, so this value is not checked.
    req.state = "diandi_wx_login";
    wxapi.sendReq(req);
  }

  private void launchMiniProgram(Context context, String wx_appid, String mini_id,
                                 String url) {
    // Sends the same launch request as the public overload without storing a callback, so any
    // reply is reported to the callback left by an earlier request.
    IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wx_appid);
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = mini_id; // 填小程序原始id
    req.path = url;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
    iwxapi.sendReq(req);
  }

  public static void launchMiniProgram(Context context, String wx_appid, String mini_id,
                                       String url, WeChatCallback l) {
    // Saved before the launch so onResp can report it; success passes 1 and an empty string.
    weChatCallback = l;
    // No registerApp call comes before sendReq in this method, unlike weChatBind.
    IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wx_appid);
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = mini_id; // 填小程序原始id
    req.path = url;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版 RELEASE 正式
    iwxapi.sendReq(req);
  }
}
