/*
 * Receives the results of WeChat SDK login, share and mini-program launch requests and turns them
 * into toasts and WeChatCallback calls. The static weChatBind and launchMiniProgram entry points
 * store the caller's callback in a static field and then send a request through the SDK. When the
 * SDK's result intent starts this activity, onCreate routes it to onResp, which reports a status
 * and message and then finishes. The callback is shared state, so a request must go through one of
 * those methods before its result arrives, and each later request replaces the earlier callback.
 */
package com.cynevio.tp.wxapi;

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
     * Written by weChatBind and the static launchMiniProgram, and read by onResp. Because it is
     * static, it outlives any one activity instance and holds only the most recent caller's
     * callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API is built from the wx_appid string resource, not from the appId passed to
        // weChatBind. handleIntent parses the launching intent and routes it to onReq or onResp of
        // this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Inbound requests are only logged: they get no reply and do not finish the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Statuses passed to the callback are 1 for success, 2 for denied and 3 for cancelled.
        // Share responses only toast and never call back. Any errCode other than these three falls
        // to default and only finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // A response that is neither auth nor share is reported only when getType()
                    // returns 19, always with an empty message; other types are just logged.
                    if (resp.getType() == 19) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == 19) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast, from reading the code or from the callback is
                    // printed and swallowed, so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // The auth code itself is the message passed with status 1, and the log
                        // line records only that a code arrived, not its value.
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (resp.getType() == 19) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every response, including unhandled codes, so this activity never stays on
        // screen after a result.
        finish();
    }

    /*************************** 微信授权登录 **************************/
    public static void weChatBind(Context c, String appId, WeChatCallback weChatCallback) {
        // The callback is stored before the request is sent, because the result can reach the
        // caller only through this static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(c, appId, true);
        // The app is registered with the same appId before sendReq. Scope and state go unchanged
        // into the request, and the answer arrives in onResp as a SendAuth.Resp.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**************************打开微信小程序的方法*****************************/

    /**
     * 打开微信小程序
     *
     * @param appId        微信的APPID
     * @param originId     小程序原始id
     * @param miniProgrcan 小程序路径
     */
    private void launchMiniProgram(Context context, String appId, String originId, String miniProgrcan) {
        // Builds the same release-type request as the static overload, but it neither stores a
        // callback nor calls registerApp. Its result therefore reaches whichever callback was
        // stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 小程序原始id
        req.path = miniProgrcan;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String originId, String miniProgrcan, WeChatCallback weChatCallback) {
        // Stores the callback that the type-19 branches of onResp use. Those results arrive with
        // an empty message and status 1, 2 or 3. Unlike weChatBind, this method does not call
        // registerApp.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 小程序原始id
        req.path = miniProgrcan;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
