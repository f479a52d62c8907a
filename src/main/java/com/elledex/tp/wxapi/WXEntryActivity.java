/*
 * Starts WeChat login and mini program launches, then receives their results in an activity that
 * WeChat opens. The static weChatBind and launchMiniProgram methods store a WeChatCallback in the
 * shared static field and send a request through the SDK. WeChat later starts this activity;
 * onCreate passes the intent to the SDK, which calls onResp. onResp maps the result to a status
 * code for that callback and closes the screen. Because the callback lives in a static field, only
 * the latest request's callback is reachable, and each new request replaces it.
 */
package com.elledex.tp.wxapi;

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
     * Set by the static request methods and read by onResp in a different instance, which WeChat
     * creates; a later request overwrites the earlier callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set and handleIntent runs before super.onCreate; the activity only
        // forwards the launch intent and leaves closing to onResp.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid),true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + baseResp.errCode + "," + "resp.errStr=" + baseResp.errStr);
        //返回码

        switch (baseResp.errCode) {
            // Status codes sent to the callback are 1 for success, 3 for user cancel and 2 for
            // denial. An auth success carries the login code; the other branches carry fixed text
            // or an empty string.
            case BaseResp.ErrCode.ERR_OK:
                //成功
                if (baseResp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is caught and printed,
                    // including a NullPointerException when no callback was stored, so onResp
                    // still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Only this branch hands the callback a payload taken from the response:
                        // the authorization code.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and invoke no callback.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //launchMiniProgram人为设置的type为19
                    weChatCallback.back(1, "");
                }
                break;

            // Example: a user who backs out of the login page yields ERR_USER_CANCEL with a
            // SendAuth.Resp, so the toast appears and back(3, "授权取消") is called if a callback is
            // set.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //launchMiniProgram人为设置的type为19
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //launchMiniProgram人为设置的type为19
                    weChatCallback.back(2, "");
                }
                break;
            // Any other errCode shows nothing and notifies no callback; the activity still closes
            // below.
            default:
                break;
        }
        // Every path, including the default case, ends here, so the activity never stays open
        // after a response.
        finish();
    }

    // 绑定微信
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        // The callback must be stored before sendReq, because the response is delivered to a new
        // WXEntryActivity that can reach it only through this static field.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);

        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile, not just the login code.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login"; //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击）
        api.sendReq(req);
    }


    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String wxAppId, String gh_id, String pagePath) {
        // Builds and sends the same release-type mini program request as the static overload, but
        // leaves weChatCallback untouched, so any response goes to whichever callback was stored
        // last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; // 填小程序原始id
        req.path = pagePath;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    // 小程序
    public static void launchMiniProgram(Context context, String wxAppId, String gh_id, String pagePath, WeChatCallback weChatCallback) {
        // Stores the callback so onResp can report the mini program result, which it matches by
        // response type rather than by class.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id; // 填小程序原始id
        req.path = pagePath;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
