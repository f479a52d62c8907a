/*
 * Receives WeChat login, share and mini-program results and passes them on to the app through one
 * static callback. A caller starts a flow with weChatBind or the static launchMiniProgram, which
 * store the callback and send the request. WeChat later starts this activity, onCreate hands the
 * intent to the SDK, and the SDK calls onResp. onResp maps the error code and response kind to a
 * toast and a callback status (1 success, 2 denied, 3 cancelled), then finishes. Share results
 * only show a toast and never reach the callback.
 */
package com.gs2022.gs.wxapi;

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
   * Shared by both entry points and read in onResp. Each new bind or mini-program launch replaces
   * the previous one, so only the latest caller hears the next result.
   */
  public static WeChatCallback weChatCallback;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The SDK instance is built from the app id string resource, not from any id passed to
    // weChatBind, and the intent is handled before super.onCreate runs.
    IWXAPI iwxapi =
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
    iwxapi.handleIntent(getIntent(), this);
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onReq(BaseReq req) {
    LogHelper.INSTANCE.i("data===",("===onReq===req:" + req));
  }

  @Override
  public void onResp(BaseResp resp) {
    LogHelper.INSTANCE.i("data===",("===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr));
    // Error codes other than denied, cancelled and ok match no case, so such responses produce no
    // toast and no callback, and the activity still finishes.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        if (resp instanceof SendAuth.Resp) {
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
          if (weChatCallback != null) {
            weChatCallback.back(2,"拒绝授权");
          }
        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          if (weChatCallback != null) {
            // Mini-program results carry an empty message, so only the status code tells the
            // outcome.
            weChatCallback.back(2,"");
          }
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        if (resp instanceof SendAuth.Resp) {
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
          if (weChatCallback != null) {
            weChatCallback.back(3,"授权取消");
          }
        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          weChatCallback.back(3,"");
        }
        break;
      case BaseResp.ErrCode.ERR_OK:
        if (resp instanceof SendAuth.Resp) {
          try {
            ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
            LogHelper.INSTANCE.i("data===","===onResp===code received");
            // On success the second argument is the one-time auth code, not a message. The catch
            // covers a null weChatCallback here; the mini-program cancel and success branches
            // would throw, the others check for null.
            weChatCallback.back(1,((SendAuth.Resp) resp).code);
          } catch (Exception e) {
            e.printStackTrace();
          }

        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          // Reported like the mini-program deny and cancel branches, with an empty message.
          weChatCallback.back(1,"");
        }
        break;

    }
    // Closes the activity after any code, matched or not, so it only relays one result.
    finish();
  }

  /**
   * Stores the callback before sending, so it is in place when onResp runs. registerApp makes the
   * given app id known to the SDK before the login request goes out. The reply arrives later in
   * onResp as status 1 with the auth code, or as status 2 or 3.
   */
  public static void weChatBind(Context context, String appId, WeChatCallback call) {
    weChatCallback = call;
    IWXAPI iwxapi =
        WXAPIFactory.createWXAPI(context, appId, true);
    iwxapi.registerApp(appId);
    SendAuth.Req req = new SendAuth.Req();
    // Asks for the user-info scope. The state string travels with the request and comes back in
    // the reply.
    req.scope = "snsapi_userinfo";
    req.state = "diandi_wx_login";
    iwxapi.sendReq(req);
  }

  /**
   * Instance variant with no callback. It sends a release-type mini-program request without
   * calling registerApp, so a later reply goes to whatever callback is stored.
   */
  private void launchMiniProgram(Context context, String appId, String userName, String path) {
    IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = userName;
    req.path = path;
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
    api.sendReq(req);
  }

  /**
   * Sends the same request as the private variant but first stores the callback. onResp then calls
   * it with status 1, 2 or 3 and an empty message.
   */
  public static void launchMiniProgram(Context context, String appId, String userName, String path,WeChatCallback call) {
    weChatCallback = call;
    IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = userName;
    req.path = path;
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
    api.sendReq(req);
  }
}
