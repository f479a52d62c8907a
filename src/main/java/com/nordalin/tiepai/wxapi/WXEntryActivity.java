/*
 * Connects WeChat login, sharing and mini-program launches to the app. The static weChatBind and
 * launchMiniProgram methods store the caller's WeChatCallback in a static field and send a request
 * through the WeChat SDK. The result arrives later in an instance of this activity: onCreate
 * passes its intent to handleIntent, and the SDK then calls onResp. onResp turns the error code
 * and response kind into a toast and a callback status (1 success, 2 denied, 3 cancelled) and then
 * finishes. Because the callback is static, the most recent request replaces any earlier one.
 */
package com.nordalin.tiepai.wxapi;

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
   * Set by the static request methods and read by whichever activity instance later receives the
   * response, so it holds the callback of the last request sent.
   */
  public static WeChatCallback weChatCallback;

  @Override protected void onCreate(Bundle paramBundle) {

    // Reads the app id from string resources and registers this activity as the event handler, so
    // handleIntent routes the incoming WeChat result to onReq or onResp.
    IWXAPI api =
        WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
    api.handleIntent(getIntent(), this);

    super.onCreate(paramBundle);
  }

  @Override public void onReq(BaseReq req) {
    LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
  }

  @Override public void onResp(BaseResp resp) {
    LogHelper.INSTANCE.i("data===",
        "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
    // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED are handled. Any other code reaches
    // default, and the activity finishes without calling the callback.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        // On a successful login the callback gets status 1 and the authorization code. Exceptions
        // from the toast or the callback are printed and swallowed, so finish still runs.
        if (resp instanceof SendAuth.Resp) {
          //用户同意
          try {
            ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");

            LogHelper.INSTANCE.i("data===", "===onResp===code="+ ((SendAuth.Resp) resp).code);
            weChatCallback.back(1, ((SendAuth.Resp) resp).code);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (resp instanceof SendMessageToWX.Resp) {
          // Share results only show a toast and never reach the callback. A mini-program launch is
          // recognised by its response type rather than its class and reports status 1 with an
          // empty message.
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          //小程序回调
          weChatCallback.back(1, "");
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        if (resp instanceof SendAuth.Resp) {
          //用户取消
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
          // 用户取消或者拒绝都是获取失败
          weChatCallback.back(3, "授权取消");
        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          //小程序回调
          weChatCallback.back(3, "");
        }
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:
        if (resp instanceof SendAuth.Resp) {
          //用户拒绝
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
          // 用户取消或者拒绝都是获取失败
          weChatCallback.back(2, "拒绝授权");
        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
        } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          //小程序回调
          weChatCallback.back(2, "");
        }
        break;
      default:
        break;
    }

    // Closes this entry activity after every response that gets here, whichever branch ran.
    finish();
  }

  /**
   * 调用微信登录
   */
  public static void weChatBind(final Context context, String appid,
      final WeChatCallback callback) {
    //保存回调
    weChatCallback = callback;

    // The callback must be stored before sendReq because the response goes to a separate activity
    // instance that reads only the static field. The true flag enables the SDK's signature check,
    // and registerApp registers the id before the auth request is sent.
    final IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
    api.registerApp(appid);
    //授权登录
    SendAuth.Req req = new SendAuth.Req();
    // Asks for the user-info scope. The state string is sent as given, and onResp does not compare
    // it when the response arrives.
    req.scope = "snsapi_userinfo";
    req.state = "diandi_wx_login";
    api.sendReq(req);
  }

  /**
   * Builds the same mini-program request as the static overload, but it leaves weChatCallback
   * unchanged and does not call registerApp.
   */
  private void launchMiniProgram(Context context, String appId, String userName, String path) {
    IWXAPI api = WXAPIFactory.createWXAPI (context, appId);
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = userName; // 填小程序原始id
    req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
    api.sendReq (req);
  }

  public static void launchMiniProgram(final Context context,String appId,String userName,String path,
      final WeChatCallback callback) {

    // Replaces any pending callback. The launch result comes back to onResp as a
    // COMMAND_LAUNCH_WX_MINIPROGRAM response, which yields status 1, 3 or 2 with an empty message.
    weChatCallback = callback;
    IWXAPI api = WXAPIFactory.createWXAPI (context, appId);
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = userName; // 填小程序原始id
    req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
    api.sendReq (req);
  }

}
