/*
 * Sends WeChat login and mini-program requests and handles WeChat's replies to login, sharing and
 * mini-program launches. weChatBind and the public launchMiniProgram put the caller's
 * WeChatCallback into a single static field and send a request through the WeChat SDK. When WeChat
 * replies it starts this activity, onCreate passes the intent to the SDK, and the SDK calls
 * onResp. onResp shows a toast, reports a result number to the stored callback and finishes. A new
 * request made before the old reply arrives replaces the stored callback.
 */
package com.ralvera.tiepai.wxapi;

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

// 授权回调
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The callback set by the latest weChatBind or public launchMiniProgram call. onResp reads it,
     * so it must be set before WeChat replies.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Creates an SDK handle from the wx_appid string resource and passes it the intent that
     * started this activity. The SDK parses it and calls onReq or onResp here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * Branches first on errCode, then on reply kind: SendAuth.Resp for login, SendMessageToWX.Resp
     * for sharing, and getType for mini-program launches. An errCode outside the three cases runs
     * no branch and only reaches finish().
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {  //授权并获取code，返回resp
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Result code 1 means success and carries the auth code; 2 is denied and 3
                        // is cancelled. A null callback throws here and is caught.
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
            case BaseResp.ErrCode.ERR_AUTH_DENIED:  //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied login still shows its toast when no callback is stored. Only the
                    // callback call is skipped.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:  //用户取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Same null guard as the denied case, for a cancelled login.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
        }

        // Reached after every reply passed here, so this activity, which has no layout, closes
        // right away.
        finish();
    }

    // 微信授权/绑定
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // The callback is stored before sendReq so it is ready when onResp runs. appId is
        // registered, then an auth request with scope snsapi_userinfo is sent, and its reply comes
        // back later through onResp.
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends a launch request like the public overload but leaves weChatCallback as it was. Any
     * reply goes to the last stored callback.
     */
    private void launchMiniProgram(Context context, String appId,
                                   String ghId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghId; // 填小程序原始Id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId,
                                         String ghId, String path,WeChatCallback callback) {
        // Stores the callback, then asks WeChat to open mini-program ghId at path in its release
        // build. Unlike weChatBind, it does not call registerApp first.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghId; // 填小程序原始Id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
