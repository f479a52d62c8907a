/*
 * Receives WeChat Open SDK results for login authorization, sharing and mini-program launches, and
 * starts the authorization and mini-program requests. The static starters weChatBind and
 * launchMiniProgram put the caller's WeChatCallback in a shared static field and then send a
 * request through an IWXAPI. When WeChat returns to the app, onCreate hands the incoming intent to
 * the SDK, which calls onResp. onResp turns the error code and response kind into a toast and a
 * callback status (1 accepted, 2 denied, 3 cancelled), then finishes the activity. Each starter
 * overwrites the field, so only the most recent caller hears a result.
 */
package com.brinelix.tiepai.wxapi;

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
     * Static so that the activity instance WeChat opens later can reach the callback a starter
     * stored; each new request replaces the previous receiver.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the string resource, not from the id passed to the starters, and
        // true asks the SDK to check the signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent WeChat started this activity with and dispatches to onReq
        // or onResp on this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);

    }


    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // An error code that matches no case gets no toast and no callback, but finish() below
        // still runs.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权

                // A denied login reports status 2 with the message text, while a denied share only
                // shows a toast and notifies no callback.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权

                // Cancellation follows the same split as denial, with status 3.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:// 用户同意回调

                if (baseResp instanceof SendAuth.Resp) {
                    // On success the callback receives status 1 and the auth code from
                    // SendAuth.Resp; any exception here is printed rather than thrown, so finish()
                    // is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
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
        // Finishing on every path, including unmatched codes, closes the entry activity as soon as
        // the response has been dispatched.
        finish();
    }


    //微信绑定
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // The callback is stored first because the response arrives later, through onResp in a new
        // activity instance that reads only this static field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//固定用法
        // WeChat returns the state value in the authorization response.
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    /**
     * Builds the same mini-program request as the static overload but leaves the callback field
     * unchanged.
     */
    private void launchMiniProgram(Context context, String appId, String miniId, String miniPath) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 填小程序原始id
        req.path = miniPath;//拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }

    public static void launchMiniProgram(Context context, String appId, String miniId, String miniPath,
                                         WeChatCallback callback) {
        weChatCallback = callback;
        // Unlike weChatBind, this creates the API without the signature flag and does not call
        // registerApp before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 填小程序原始id
        req.path = miniPath;//拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The launch result comes back through onResp and reaches the callback stored just above.
        api.sendReq(req);
    }

}
