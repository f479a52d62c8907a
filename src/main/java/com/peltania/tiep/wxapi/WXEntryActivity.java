/*
 * Handles the WeChat login, share and mini-program results for this package and reports them
 * through one static WeChatCallback. weChatBind and launchMiniProgram set that callback and then
 * send a request through the WeChat SDK. WeChat later starts this activity, and onCreate passes
 * its intent to the SDK, which calls onResp. onResp shows a toast, calls the callback with 1 for
 * success, 2 for denied or 3 for cancelled, and closes the activity. Since the field is static and
 * shared, a newer bind or launch call replaces the callback of a request still waiting for its
 * result.
 */
package com.peltania.tiep.wxapi;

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
     * Written by weChatBind and the static launchMiniProgram, and read only in onResp. It is never
     * reset, so it outlives the activity.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads the result from the starting intent and calls onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    //微信返回结果时调用  这里获取授权后的code
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than denied, cancelled and OK fall to default. They get neither a toast nor
        // a callback call, but the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权被拒绝
                // Login is recognised by SendAuth.Resp and share by SendMessageToWX.Resp. Anything
                // else is treated as a mini-program result only when its command type says so.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // Login and mini-program results call weChatCallback; share results never do.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program denial passes an empty message, unlike the login case, which
                    // passes the toast text.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK://成功
                if (resp instanceof SendAuth.Resp) {
                    // Catches any exception raised while toasting or calling the callback, prints
                    // it and continues, so finish() is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The code WeChat returns for a login is the only value here taken from
                        // the response itself. The other branches send fixed strings.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program launch returns no code, so status 1 comes with an
                    // empty string.
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Reached after every response, so this screen, which sets no layout, closes as soon as
        // the result has been handled.
        finish();
    }

    /**
     * 绑定微信
     */
    public static void weChatBind(Context context, String weChatAppId, WeChatCallback callback) {
        // Stored before sendReq so that onResp for this login finds the new callback.
        WXEntryActivity.weChatCallback = callback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        // 将应用的appId注册到微信
        api.registerApp(weChatAppId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests profile access from WeChat login rather than only the user's
        // identifier.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        //向微信发起授权
        api.sendReq(req);
    }

    /**
     * 小程序sdk
     *
     * @param act
     * @param path
     */
    private void launchMiniProgram(Context act, String appId, String user, String path) {
        // Sends the same request as the static overload but does not set weChatCallback, so its
        // result reaches whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(act, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = user; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 小程序sdk
     *
     * @param act
     * @param path
     */
    public static void launchMiniProgram(Context act, String appId, String user, String path, WeChatCallback callback) {
        // Replaces any callback left by an earlier bind or launch call, so that call's pending
        // result would now come here.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(act, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = user;                //填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
