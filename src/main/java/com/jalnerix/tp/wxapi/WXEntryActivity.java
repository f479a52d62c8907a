/*
 * Starts WeChat login and mini-program launches, and reports WeChat's replies as toasts and
 * WeChatCallback calls. weChatBind and the public launchMiniProgram first save the caller's
 * callback in a static field, then send their request through a fresh IWXAPI. When WeChat reopens
 * the app, onCreate passes the intent to the SDK, which calls onResp on this instance. onResp
 * turns the error code and reply kind into status 1 for success, 2 for denied or 3 for cancelled,
 * calls the saved callback, and finishes. Only one callback is held at a time, so a newer request
 * redirects the reply to an older one.
 */
package com.jalnerix.tp.wxapi;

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
   * Shared between the static launchers that write it and the activity instance that later reads
   * it. Each launch overwrites the previous value.
   */
  public static WeChatCallback weChatCallback;

  @Override protected void onCreate(Bundle savedInstanceState) {
      // The SDK dispatches the intent to onReq or onResp before super.onCreate runs.
      IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
      api.handleIntent(getIntent(), this);
      super.onCreate(savedInstanceState);
  }

  public void onReq(BaseReq req) {
      LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
  }

  /**
   * Only the three handled codes lead to a toast or callback; any other code is logged and the
   * activity simply finishes. Share replies never call back. For example, a denied login gives
   * back(2, ...) with the denial text, and a denied mini-program launch gives back(2, "").
   */
  public void onResp(BaseResp resp) {
      LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode +",resp.errStr="+ resp.errStr);
      switch (resp.errCode) {
          // Each callback call here expects weChatCallback to have been set by weChatBind or
          // launchMiniProgram. A null field throws from onResp, except in the login-success
          // branch, whose try block catches it.
          case BaseResp.ErrCode.ERR_AUTH_DENIED:
              if (resp instanceof SendAuth.Resp) {
                  ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                  weChatCallback.back(2,"拒绝授权");
              }else if (resp instanceof SendMessageToWX.Resp) {
                  ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
              }else if (resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                  weChatCallback.back(2,"");
              }
              break;
          case BaseResp.ErrCode.ERR_USER_CANCEL:
              if (resp instanceof SendAuth.Resp) {
                  ToastHelper.INSTANCE.shortToast(this,"授权取消");
                  weChatCallback.back(3,"授权取消");
              }else if (resp instanceof SendMessageToWX.Resp) {
                  ToastHelper.INSTANCE.shortToast(this,"分享取消");
              }else if (resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                  weChatCallback.back(3,"");
              }
              break;
          case BaseResp.ErrCode.ERR_OK:
              // The success status carries the login authorization code as its message rather than
              // display text.
              if (resp instanceof SendAuth.Resp) {
                  // Anything thrown by the toast or the callback is printed and swallowed, so
                  // finish() below still runs.
                  try {
                      ToastHelper.INSTANCE.shortToast(this,"授权成功");
                      LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                      weChatCallback.back(1,((SendAuth.Resp) resp).code);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }else if (resp instanceof SendMessageToWX.Resp) {
                  ToastHelper.INSTANCE.shortToast(this,"分享成功");
              }else if (resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                  weChatCallback.back(1,"");
              }
              break;
      }
      // Runs for every reply, handled or not, so this activity never stays open after a reply.
      finish();
  }


  /**
   * The callback is stored before sending so that it is ready when the reply arrives. The request
   * is registered under appid and asks for the user-info scope with a fixed state string.
   */
  public static void weChatBind(Context mContext,String appid,WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid,true);
        api.registerApp(appid);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

      /**
       * Sends a release-type mini-program request without changing the stored callback, so the
       * reply goes to the last callback saved by another method.
       */
      private void launchMiniProgram(Context mContext,String appid,String userName,String path){
          IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
          WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
          req.userName = userName; // 填小程序原始id
          req.path = path;														//拉起小程序页面的可带参路径，不填默认拉起小程序首页
          req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
          api.sendReq(req);
      }

    //====小程序
    public static void launchMiniProgram(Context mContext, String appid, String userName, String path, WeChatCallback weChatCallback){
        // Saves the callback, then sends a release-type mini-program request for userName and
        // path. No registerApp call is made, and the reply arrives as status 1, 2 or 3 with an
        // empty message.
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;														//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
