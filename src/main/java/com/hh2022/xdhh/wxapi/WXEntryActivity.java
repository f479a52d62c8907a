/*
 * Relays the results of WeChat login, share and mini-program requests to the app. weChatBind and
 * the public launchMiniProgram store the caller's callback in a shared static field and send their
 * request through the WeChat SDK. WeChat later opens this activity, and onCreate gives the intent
 * to the SDK, which calls onReq or onResp. onResp maps the error code and response type to a
 * status for the callback (1 success, 2 denied, 3 cancelled), shows toasts for logins and shares,
 * and then finishes.
 */
package com.hh2022.xdhh.wxapi;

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

/*微信相关回调类*/
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every instance and set by whichever start method ran last; onResp checks it for
     * null only for denied or cancelled logins, so a mini-program response arriving before any
     * start method ran would throw.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handle is built from the wx_appid string resource, not the id the start methods were
        // given; handleIntent parses WeChat's intent and dispatches it to onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are only logged; nothing here finishes the activity for
        // them.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Each case branches on the response class: SendAuth.Resp for login, SendMessageToWX.Resp
        // for share, otherwise the type is checked for a mini-program launch.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denied and cancelled logins reach the callback only if one is stored; the
                    // toast is shown either way.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // Mini-program responses produce no toast, only a status with an empty
                    // message.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the login's authorization code; an exception from the
                        // toast or callback is caught and printed so finish() is still reached.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            // Any other error code produces neither a toast nor a callback and falls through to
            // finish().
            default:
                break;
        }
        // Finishing after every response keeps this pass-through activity from staying on screen.
        finish();
    }

    /**
     * Stores the callback, registers appId, then sends a login request for the snsapi_userinfo
     * scope with a fixed state string; WeChat answers through onResp with a SendAuth.Resp.
     */
    public static void weChatBind(Context mContext, String appId, WeChatCallback iCommonWeChatCallback) {
        weChatCallback = iCommonWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        // 将应用的appId注册到微信
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String wxAppId, String mpRawId, String mpPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mpRawId;
        req.path = mpPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


    /**
     * Stores the callback and asks WeChat to open the release build of mini-program mpRawId at
     * page mpPath; the answer reaches onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String mpRawId, String mpPath, WeChatCallback iCommonWeChatCallback) {
        weChatCallback = iCommonWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mpRawId;
        req.path = mpPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
