/*
 * Handles the results WeChat returns for login, share and mini program launches, reporting them by
 * toast and through the static weChatCallback. The two static starters, weChatBind and
 * launchMiniProgram, set that callback and then send their request. WeChat's answer later launches
 * this activity: onCreate gives the intent to the SDK, and the SDK calls onResp. There the error
 * code and response type choose callback code 1, 2 or 3, and share results only toast. finish()
 * then closes the activity, which has no layout.
 */
package com.raldafen.tp.wxapi;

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
     * Static, and each starter replaces it, so only the latest caller is notified. Auth and mini
     * program results arriving before any starter has run would find a null here.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses the result WeChat placed in the launching intent and calls onReq or
        // onResp on this instance. The app id is read from resources instead of being passed by a
        // starter.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are only logged; nothing is called back.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Cases exist only for denied, cancelled and OK. Any other error code matches none, calls
        // no callback and goes straight to finish(). Example: a mini program response with
        // ERR_AUTH_DENIED calls back(2, "").
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权"); //  2返回拒绝授权
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");  //  2小程序拒绝
                }
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消"); //  3返回授权取消
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");  //  3小程序取消
                }
            }
            break;
            case BaseResp.ErrCode.ERR_OK: {
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is caught and printed here
                    // instead of escaping onResp, which keeps finish() reachable.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Success hands over the one-time code from SendAuth.Resp, which a server
                        // exchanges for an access token under WeChat's OAuth flow.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);  //  1微信登录成功
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");  //  1小程序返回成功
                }
            }
            break;
        }
        // Runs for every response so that the activity, which shows nothing, does not linger.
        finish();
    }

    /*
     * 微信登录注册
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sendReq so that onResp, running later in another instance, can find it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        /*
         * 提示用户是否允许授权
         */
        req.scope = "snsapi_userinfo";
        /*
         * 用于保持请求和回调的状态，授权请求后原样带回给第三方
         */
        req.state = "diandi_wx_login";
        api.sendReq(req);
        /*
         * 回调结果参见本类的onResp函数
         */
    }

    /**
     * 启动微信小程序。
     *
     * @param context   上下文
     * @param userName  小程序的原始ID。
     * @param path      拉起小程序页面的路径。
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Sets no callback of its own, so any result goes to the callback a static starter stored
        // last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 小程序原始id
        req.path = path;            // 拉起小程序页面的可带参路径
        req.miniprogramType = 0; // 0 为正式版
        api.sendReq(req);
    }

    /**
     * 启动微信小程序，结果通过回调返回
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Storing the callback first lets onResp report the launch as 1, 2 or 3.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 小程序原始id
        req.path = path;            // 拉起小程序页面的可带参路径
        req.miniprogramType = 0; // 0 为正式版
        api.sendReq(req);
    }

}
