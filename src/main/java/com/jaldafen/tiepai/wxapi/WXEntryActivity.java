/*
 * Receives WeChat's replies to login, share and mini-program requests and passes them to one
 * static callback. weChatBind and the static launchMiniProgram store the caller's WeChatCallback
 * and send a request through the WeChat SDK. WeChat later starts this activity, and onCreate hands
 * the launch intent to the SDK, which calls onResp. onResp turns the error code and the kind of
 * response into a result of 1, 2 or 3, shows toasts for login and share outcomes, and closes the
 * activity.
 */
package com.jaldafen.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Static, so it is set by weChatBind or launchMiniProgram before WeChat calls back; a denied or
     * cancelled response arriving while it is still null is not reported to it.
     */
    public static WeChatCallback weChatCallback; //微信登录的回调

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK instance is built from the app id string resource; handleIntent parses the
        // intent WeChat started this activity with and calls onReq or onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests that WeChat starts are only logged; nothing is sent back.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * Reports 1 for ERR_OK, 2 for ERR_AUTH_DENIED and 3 for ERR_USER_CANCEL. A successful login
     * passes the authorization code, other login results pass a Chinese message, and mini-program
     * results pass an empty string. Share responses only produce a toast.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Any other error code falls to default and goes straight to finish, with no toast and no
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: { //登陆拒绝
                // Login and share are told apart by their response class, while mini-program
                // launches are matched by getType.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: { //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            }
            case BaseResp.ErrCode.ERR_OK: {//登陆成功
                if (resp instanceof SendAuth.Resp) {
                    String code = "";
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // The authorization code from SendAuth.Resp becomes the callback's
                        // message. Any exception from the toast or the callback is printed, and
                        // the activity still finishes.
                        code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            }
            default:
                break;
        }
        // onCreate sets no layout, so the activity closes as soon as any response has been
        // handled.
        finish();
    }

    /**
     * 微信登录
     *
     * @param context
     * @param wxAppId 用自己应用在微信中注册的appId替换
     * @param callback 回调
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        // The reply arrives later in a separate activity instance, so the callback is stored
        // first. A second call made before the first reply replaces the earlier callback.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests the scope for reading the user's profile, and state is a fixed
        // string sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 启动微信小程序
     * @param context
     * @param wxAppId
     * @param userName
     * @param path
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String path){
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path, WeChatCallback callback){
        // Shares the same slot as weChatBind. The outcome comes back to onResp with getType equal
        // to COMMAND_LAUNCH_WX_MINIPROGRAM.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
