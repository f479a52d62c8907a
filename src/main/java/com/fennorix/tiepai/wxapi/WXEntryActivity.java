/*
 * Handles the WeChat SDK's responses to login authorization, message sharing and mini program
 * launches, and passes each outcome to a caller through one static WeChatCallback. The static
 * starters store the callback and then send a request. When WeChat returns, the SDK starts this
 * activity, and handleIntent delivers the response to onResp. onResp maps the error code to a
 * status number, shows a toast and closes the activity. Because there is only one static callback,
 * a starter must run before its response arrives, and each new call replaces the callback from any
 * earlier call.
 */
package com.fennorix.tiepai.wxapi;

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
     * The static starters write this field and the activity instance reads it in onResp. It is
     * never cleared, so a response that arrives without a fresh starter call reaches the last
     * stored callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The app id comes from resources here, while the starters take it as an argument.
        // handleIntent parses the incoming intent and calls back into onReq or onResp on this
        // activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    //要注意的是，onResp回调由SDK触发，有三个地方：微信终端返回App，App回调onResp；App发请求，微信终端回调onResp；App发请求，微信终端弹出UI，用户操作后返回App，App回调onResp

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback gets status 1 for ERR_OK, 3 for ERR_USER_CANCEL and 2 for ERR_AUTH_DENIED.
        // Any other code matches no case and only reaches finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    //将code发送到client，去换取access_token
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                         // On success the second argument is the auth code itself, not a message.
                         // For example, an auth response with code "abc" becomes back(1, "abc").
                         // The toast has already been shown before this runs, and any exception
                         // here is caught and printed.
                         weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Outside a try, so the callback is checked for null before it is used.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Login results carry a text message, while mini program results carry an
                    // empty string. Sharing responses never reach the callback in any branch.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // This runs for every response, matched or not, so the activity, which sets no layout,
        // closes once the result is handled.
        finish();
    }

    //微信登录 api.sendReq(req); 发起授权请求
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // The callback is stored before sending so that it is in place when onResp runs for this
        // request.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // onResp reads only the returned code and ignores the state value sent here.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type launch request as the public overload but leaves weChatCallback
     * unchanged. A response to it would therefore go to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String wxAppID, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; //填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * Unlike weChatBind, this creates the API without the signature-check flag and does not call
     * registerApp before sending.
     */
    public static void launchMiniProgram(Context context, String wxAppID, String username, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; //填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
