/*
 * Starts WeChat login and mini program launches, and turns the WeChat SDK's replies into toasts
 * and WeChatCallback results. weChatBind or the public launchMiniProgram first stores the caller's
 * callback in the static field, then sends its request through a new IWXAPI. When the reply comes
 * back, the SDK starts this activity with the reply in its intent. onCreate hands that intent to
 * the SDK, which calls onResp on this instance. onResp maps the error code and reply type to
 * callback codes 1, 2 or 3, then finishes, so each instance serves one reply.
 */
package com.milario.oem.wxapi;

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

/**
 * 微信登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static because the reply is handled by a fresh activity instance, which can only reach the
     * callback stored earlier by the static starters; each new request replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app ID comes from the wx_appid string resource, not from the ID passed to
        // weChatBind; the third argument true asks the SDK to check app signatures.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK are handled; any other code skips every
        // branch and the activity just finishes without calling the callback. Login replies report
        // 2 for denied, 3 for cancelled and 1 for success, share replies only toast, and replies
        // whose type is 19 report the same code with an empty message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception thrown by the toast or the callback is printed and swallowed,
                    // so finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the message slot carries the authorization code from
                        // SendAuth.Resp instead of a text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        finish();
    }

    /**
     * @apiNote 微信登录
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback callback) {
        // Must be set before sendReq, since the reply reaches onResp in another instance that
        // reads only this static field.
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        // Registers the app ID with WeChat before any request is sent through this API object.
        api.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 跳转到小程序
     */
    private void launchMiniProgram(Context context, String appId, String id, String data) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;  //小程序原始id
        req.path = data;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback first, then sends a release-type request through the two-argument
     * factory without calling registerApp.
     */
    public static void launchMiniProgram(Context context, String appId, String id, String data, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;  //小程序原始id
        req.path = data;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
