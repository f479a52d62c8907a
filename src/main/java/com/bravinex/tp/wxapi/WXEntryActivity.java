/*
 * Receives WeChat login, share and mini-program results and passes them to the app through a
 * static WeChatCallback. The static weChatBind and launchMiniProgram methods store the caller's
 * callback and send an auth or mini-program request through the WeChat SDK. WeChat later starts
 * this activity. Its onCreate hands the incoming intent to the SDK, which calls onResp. onResp
 * turns the error code and response type into a callback code (1 success, 2 denied, 3 cancelled),
 * shows a toast for auth and share results, and then closes the activity. Share results only
 * produce a toast and never reach the callback.
 */
package com.bravinex.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
     * Shared by every instance and replaced on each weChatBind or launchMiniProgram call, so only
     * the caller that started the most recent request gets the result. onResp skips it when it
     * is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK object is built from the wx_appid string resource, and true turns on WeChat
        // signature checking. handleIntent parses the intent WeChat sent and dispatches it to
        // onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        // No layout is set, because the activity exists only to receive the result and it finishes
        // in onResp.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that WeChat starts are only logged, and nothing is sent back.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Only the three codes below are handled. Any other error code goes straight to finish
        // with no toast and no callback.
        switch (baseResp.errCode) {
            // For a denial, login reports code 2 with the denial text, while a mini-program launch
            // reports 2 with an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // response type 19: mini program launch
                    if (baseResp.getType() == 19) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (baseResp.getType() == 19) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback, including when weChatCallback
                    // is null, is printed and swallowed, so finish below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success, result 1 carries the auth code from SendAuth.Resp instead of
                        // a message, unlike the mini-program branch, which sends an empty string.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (baseResp.getType() == 19) {
                        if (weChatCallback != null) weChatCallback.back(1, "");
                    }
                }
                break;
            default:
                /*unKonw error*/
                break;
        }
        // This runs for every response, so the activity closes right after dispatching, whatever
        // the outcome.
        finish();
    }

    /**
     * 微信登录
     *
     * @param context        上下文
     * @param wx_app_id      微信APPID
     * @param weChatCallback 回调接口
     */
    public static void weChatBind(Context context, String wx_app_id, WeChatCallback weChatCallback) {
        // The callback is stored before sending so that onResp, in the activity WeChat opens
        // later, can find it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_app_id, true);
        // Registers the app id with WeChat before the request goes out.
        api.registerApp(wx_app_id);
        //授权获取个人信息
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile. state is a fixed tag that WeChat
        // echoes back, and onResp does not check it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 启动小程序
     */
    private void launchMiniProgram(Context context, final String wx_app_id, final String userName, final String path) {
        // Builds the same release-type request as the public overload but leaves weChatCallback
        // unchanged, so any result goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; //正式版
        api.sendReq(req);
    }


    /**
     * 启动小程序
     */
    public static void launchMiniProgram(Context context, final String wx_app_id, final String userName, final String path,
                                         WeChatCallback weChatCallback) {
        // Unlike weChatBind, this does not call registerApp, and it builds the SDK object without
        // the signature-check flag.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; //正式版
        api.sendReq(req);
    }

}
