/*
 * Starts WeChat login and mini-program launches, then handles their results when WeChat reopens
 * this activity. Each static start method stores the caller's WeChatCallback in a shared static
 * field, builds the SDK request and sends it. WeChat later starts this activity, whose onCreate
 * gives the intent to the SDK so that onResp runs. onResp maps the error code and response type to
 * a toast and a callback code (1 success, 2 denied, 3 cancelled), then finishes.
 */
package com.solleren.tp.wxapi;

import android.annotation.SuppressLint;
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
 * Sets no content view: WeChat starts it only to deliver a reply, and onResp closes it.
 */
@SuppressLint("Registered")
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every login and mini-program launch; each start call overwrites it, so only the
     * most recent caller hears the result. It stays null until a start call sets it, and onResp
     * then skips the callback while it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(WXEntryActivity.this, getString(R.string.wx_appid), true);
        // handleIntent decodes the extras WeChat put on the launching intent and dispatches them
        // to this activity's onReq or onResp.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that start in WeChat are only logged; nothing answers them and the activity is
        // not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only these three codes are handled; any other code, such as a failed send, goes straight
        // to finish() with no toast and no callback.
        switch (resp.errCode) {
            // Denied: a login reply shows a toast and reports 2 with the tip text, and a share
            // reply only shows a toast. Any other reply reports 2 with empty text, and only when
            // its type is a mini-program launch.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    String tips = "拒绝授权";
                    ToastHelper.INSTANCE.shortToast(this, tips);
                    if (weChatCallback != null) weChatCallback.back(2, tips);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    //小程序拒绝
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;

            // Cancelled follows the same split with code 3, so a login cancelled in WeChat gives
            // back(3, cancel tip).
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消授权
                if (resp instanceof SendAuth.Resp) {
                    String tips = "授权取消";
                    ToastHelper.INSTANCE.shortToast(this, tips);
                    if (weChatCallback != null) weChatCallback.back(3, tips);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    //小程序取消
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;

            case BaseResp.ErrCode.ERR_OK:
                // Success: a login reply passes 1 and the authorisation code from SendAuth.Resp,
                // and a share reply only shows a toast. A mini-program launch reply passes 1 with
                // empty text.
                if (resp instanceof SendAuth.Resp) {
                    //微信登录返回参数：
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // A null callback throws here; the catch below prints the stack trace and
                        // control still reaches finish().
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    //小程序授权成功
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(1, "");
                    }
                }
                break;
        }
        // Finishing after the switch keeps this hand-off screen off the back stack once the reply
        // is handled.
        finish();
    }

    /**
     * 微信授权登录
     */
    public static void weChatBind(Context context, String appID, WeChatCallback weChatCallback) {
        // Stored before sending because the reply reaches a new activity instance, whose onResp
        // sees only this static field. A second start call before the reply replaces this caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        // IWXAPI 是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        // 将应用的appId注册到微信
        api.registerApp(appID);
        final SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks the user to grant profile access; state is a value WeChat returns
        // unchanged in the response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // sendReq only hands the request to WeChat; the result arrives later in onResp.
        api.sendReq(req);
    }

    /**
     * 开启小程序
     * userName	小程序原始ID
     * path	拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {

        // This variant neither stores a callback nor calls registerApp, so its reply goes to
        // whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 开启小程序
     * userName	小程序原始ID
     * path	拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {

        // Like weChatBind, it stores the callback first, but it skips registerApp and uses the
        // two-argument factory.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
