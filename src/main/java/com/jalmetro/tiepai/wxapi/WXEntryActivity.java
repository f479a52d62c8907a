/*
 * Receives WeChat login, share and mini program launch results and relays them to one callback
 * supplied by the caller. The static weChatBind and launchMiniProgram store that callback in the
 * shared static field and then send a request through the WeChat SDK. WeChat later starts this
 * activity, onCreate hands the launching intent to the SDK, and the SDK calls onResp. onResp turns
 * the error code and response kind into a toast and a callback code, then finishes the activity.
 * The field holds one callback at a time, so a newer request replaces the callback of a pending
 * one.
 */
package com.jalmetro.tiepai.wxapi;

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
     * Set by weChatBind or launchMiniProgram before the request is sent, and read when the result
     * returns; if no request set it, a handled result that calls back here without a null check
     * fails on null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent WeChat started this activity with and calls onReq or
        // onResp here with the parsed request or result.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are only logged and nothing else happens to them.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // callback codes: 1 = success, 2 = denied, 3 = cancelled; response type 19 is a mini program launch
        switch (resp.errCode) {
            // A denied login gets a toast plus code 2 with the toast text, a denied share only a
            // toast, and a denied mini program launch code 2 with an empty message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }


                break;
            // For example, a login the user cancels arrives as ERR_USER_CANCEL with a
            // SendAuth.Resp, so a toast shows and the callback receives 3 and the toast text.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;
            // A successful login carries the authorization code, which is passed as the callback
            // message with code 1; any exception thrown here, including one from the callback, is
            // printed and swallowed, so finish still runs.
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }

                break;
        }
        // Error codes that no case matches also reach this point, and they get neither a toast nor
        // a callback.
        finish();
    }

    /**
     * The callback is stored before sending so it is in place when onResp runs; registerApp
     * registers the id with WeChat, and the authorization code for this login request comes back
     * in onResp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String appID, String username, String path) {
        // Unlike the static overload, this leaves weChatCallback as it was, so the result of this
        // launch reaches whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        // 填小程序原始id
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the release build of the mini program named by
     * its id, at the given path; the outcome returns through onResp.
     */
    public static void launchMiniProgram(Context context, String appID, String miniappUsernone, String path, WeChatCallback wxCallback) {
        weChatCallback = wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        // 填小程序原始id
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniappUsernone;
        req.path = path;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
