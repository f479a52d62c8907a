/*
 * Receives WeChat OpenSDK results for login authorization, sharing and mini-program launches, and
 * sends the login and launch requests itself. weChatBind and the public launchMiniProgram store
 * the caller's WeChatCallback in a static field and then send their request. When WeChat returns,
 * this activity starts, and onCreate hands the intent to handleIntent, which calls onResp. onResp
 * maps the error code to a callback status (1 success, 2 denied, 3 cancelled), shows a toast for
 * auth and share results, then finishes. Only the callback stored by the most recent request gets
 * the result, since the field is static.
 */
package com.solrodex.tp.wxapi;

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
     * Written by each request method right before it sends, and read by onResp; a later request
     * overwrites it, and nothing here resets it to null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from resources and turns on signature checking; handleIntent parses the
        // intent and calls back into onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Incoming requests from WeChat are only logged.
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Branches on the code first and on the kind of response second: auth and share responses
        // by class, mini-program launches by getType(). Any other code skips every callback and
        // falls through to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 用户同意
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the authorization code. This call has no null check;
                        // any exception from it is caught and printed, so finish() still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only toast and never reach the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // From here on, each callback call is guarded, so a response with no callback
                    // registered only toasts and finishes.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel maps to status 3, and auth responses pass a message text instead of a
                    // code.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results pass an empty string because no data returns with them.
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial maps to status 2.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        finish();
    }

    //微信登录
    public static void weChatBind(Context context, String wx_appid, WeChatCallback weChatCallback) {
        // Storing the callback before sending ensures that onResp has a target when the auth
        // result arrives; the echoed state value is never checked there.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        //将应用的appid注册到微信
        api.registerApp(wx_appid);

        // The request also asks for the snsapi_userinfo scope, which the user then approves,
        // cancels or denies in WeChat, giving status 1, 3 or 2.
        SendAuth.Req req = new SendAuth.Req();

        //用户可用信息（基本信息）
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    // 拉取小程序接口
    private void launchMiniProgram(Context context, String wx_appid, String userName, String path) {
        //IWXAPI 是第三方app和微信通信的openApi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        // Builds the same release-build launch request as the public overload but does not touch
        // the stored callback, so a result would go to whichever callback was set last.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    // 拉取小程序接口
    public static void launchMiniProgram(Context context, String wx_appid, String userName, String path, WeChatCallback weChatCallback) {
        // The callback must be set before sendReq; onResp reports the launch outcome as status 1,
        // 2 or 3 with an empty string.
        WXEntryActivity.weChatCallback = weChatCallback;
        //IWXAPI 是第三方app和微信通信的openApi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
