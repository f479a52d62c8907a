/*
 * Carries out WeChat login and mini-program launches and reports the SDK's answers through a
 * shared static callback. weChatBind and the static launchMiniProgram store the caller's callback,
 * build an SDK request and send it. WeChat then starts this activity, whose onCreate gives the
 * intent to the SDK, and the SDK calls onResp. onResp maps errCode and response kind to a result
 * code for the callback, toasts login and share outcomes, and then finishes the activity.
 */
package com.misavo.oem.wxapi;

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
     * This is static because WeChat starts a new instance of this activity. weChatBind or the
     * static launchMiniProgram must set it before a result arrives, or onResp cannot report the
     * result.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources, not taken from the id given to weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Hands the intent WeChat delivered to the SDK, which dispatches it to onReq or onResp
        // here.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged; nothing is answered.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Maps ERR_OK to 1, ERR_AUTH_DENIED to 2 and ERR_USER_CANCEL to 3. An errCode outside
        // these three runs no case, so nothing is reported before finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                // Within each case the response kind decides what happens: login responses toast
                // and report, share responses only toast, and type 19 reports with empty text.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // When no callback is stored, a denial is only toasted.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            }
            case BaseResp.ErrCode.ERR_OK: {
                if (baseResp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is printed and swallowed, so the
                    // activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The text argument here is the authorization code from the login
                        // response, not a message.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
            }
        }
        finish();
    }

    /**
     * 微信注册
     */
    public static void weChatBind(Context activity, String wxAppId, WeChatCallback weChatCallback0) {
        // Set before sendReq so it is ready when the response reaches the activity WeChat starts.
        weChatCallback = weChatCallback0;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string is fixed, and onResp never reads it back.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     */
    private void launchMiniProgram(Context activity, String wxAppId, String originId, String path) {
        // Stores no callback, so its result is reported to whichever callback a static sender set
        // last.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     */
    public static void launchMiniProgram(Context activity, String wxAppId, String originId, String path, WeChatCallback weChatCallback0) {
        // Replaces any callback from an earlier login or launch.
        weChatCallback = weChatCallback0;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
