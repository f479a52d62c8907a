/*
 * Handles the results WeChat sends back for login, share and mini-program launch requests and
 * passes login and mini-program outcomes to a caller-provided callback. weChatBind and the public
 * static launchMiniProgram store the callback in a static field before sending their request. When
 * WeChat answers, it starts this activity; onCreate passes the intent to the SDK, which calls
 * onResp. onResp maps the error code and the response kind to a status, shows a toast and calls
 * the callback, then always finishes. On the denied and cancelled paths the callback is skipped
 * when none is set.
 */
package hyd.qiyancm.top.wxapi;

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

/**
 * 微信第三方授权，分享，小程序打开，接收回调Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
  /**
   * Set by weChatBind or launchMiniProgram before the request is sent; on success onResp calls it
   * without a null check, so a success response arriving with no callback set throws.
   */
  public static WeChatCallback weChatCallback;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // The SDK parses the intent with the app id from the wx_appid resource and dispatches it to
    // onReq or onResp here.
    IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
    api.handleIntent(getIntent(), this);
    super.onCreate(savedInstanceState);
  }

  @Override public void onReq(BaseReq req) {
    // Incoming requests are only logged and get no reply.
    LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
  }

  @Override public void onResp(BaseResp resp) {
    LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
    // Status codes are 1 for success, 2 for denied and 3 for cancelled; an error code outside
    // these cases skips the switch entirely but still reaches finish.
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        // 用户同意
        if (resp instanceof SendAuth.Resp) {
          try {
            ToastHelper.INSTANCE.shortToast(this, "授权成功");
            LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);//包含了code，state，lang，country

            // Delivers the authorization code; any exception from here is printed and swallowed by
            // the catch below, so the activity still finishes.
            weChatCallback.back(1,((SendAuth.Resp) resp).code);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (resp instanceof SendMessageToWX.Resp) {
          // Share outcomes only produce a toast and never reach the callback.
          ToastHelper.INSTANCE.shortToast(this, "分享成功");
        }
        else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          // A mini-program launch reports success with an empty message.
          weChatCallback.back(1, "");
        }
        break;
      case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
        if (resp instanceof SendAuth.Resp) {
          ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
          // Guarded, so a denial with no stored callback only shows the toast.
          if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
        }
        else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
          if (weChatCallback != null) weChatCallback.back(2, "");
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消授权
        if (resp instanceof SendAuth.Resp) {
          ToastHelper.INSTANCE.shortToast(this, "授权取消");
          if (weChatCallback != null) weChatCallback.back(3, "授权取消");
        } else if (resp instanceof SendMessageToWX.Resp) {
          ToastHelper.INSTANCE.shortToast(this, "分享取消");
        }
        else  if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
          if (weChatCallback != null) weChatCallback.back(3, "");
        }
        break;
    }
    // Runs after every response, so each result closes the activity whether or not a callback was
    // notified.
    finish();
  }

  /**
   * 微信授权
   */
  public static void weChatBind(Context context,String appid,WeChatCallback weChatCallback) {
    // Must be set before sendReq, because the response is handled later by a different activity
    // instance that reads only this static field.
    WXEntryActivity.weChatCallback = weChatCallback;

    IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid, true);
    wxapi.registerApp(appid);
    SendAuth.Req req = new SendAuth.Req();
    // The scope asks for user info, and the state string is a fixed value.
    req.scope = "snsapi_userinfo";
    req.state = "diandi_wx_login"; // 自定义字符串
    wxapi.sendReq(req);
  }



  /**
   * Builds the same request as the public overload but does not touch weChatCallback, so any
   * result goes to the last stored callback.
   */
  private void launchMiniProgram(Context context,String appid,String id,String path) {
    IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = id;
    req.path = path;
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
    api.sendReq(req);
  }


  /**
   * Targets the release build of the mini-program named by id at path; unlike weChatBind it
   * neither turns on signature checking nor calls registerApp.
   */
  public static void launchMiniProgram(Context context, String appid, String id, String path, WeChatCallback weChatCallback) {
    WXEntryActivity.weChatCallback = weChatCallback;
    IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = id;
    req.path = path;
    req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
    api.sendReq(req);
  }

}
