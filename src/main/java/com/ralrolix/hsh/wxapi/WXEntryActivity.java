/*
 * Carries WeChat login and mini-program launch results back to one caller-supplied callback.
 * weChatBind or the static launchMiniProgram stores the callback in a static field and sends a
 * request through the WeChat SDK. WeChat then starts this activity, and onCreate hands its intent
 * to the SDK, which calls onResp. onResp turns the error code and response kind into a toast and a
 * callback code (1 success, 2 denied, 3 cancelled), then finishes the activity. Each new request
 * replaces the stored callback, so results go to the most recent caller.
 */
package com.ralrolix.hsh.wxapi;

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
     * Set by weChatBind and launchMiniProgram before the request goes out; onResp checks it for
     * null only on cancel and denied results, so a success arriving with no prior call throws.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK instance here uses the app id from the wx_appid string resource; handleIntent
        // parses the intent WeChat started this activity with and calls onReq or onResp on this
        // object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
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
        // Only these three codes are handled; any other errCode skips the switch and only reaches
        // finish(). Example: ERR_OK with a SendAuth.Resp whose code is "abc" ends in back(1,
        // "abc").
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // An exception from the toast, log or callback is printed and swallowed, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and never reach the callback, whatever their
                    // code.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else {
                    // A response that is neither auth nor share reaches the callback only when its
                    // type is 19, with an empty message string.
                    if (baseResp.getType() == 19) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // Cancelled login reports code 3 and passes the same text as the toast.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else {
                    if (baseResp.getType() == 19 && weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // Denied login reports code 2, again passing the toast text as the message.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else {
                    if (baseResp.getType() == 19 && weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Runs for every response, handled or not, so this screen has no layout and never stays
        // open after a result.
        finish();
    }

    public static void weChatBind(Context context, String wechatId, WeChatCallback weChatCallback) {
        // Stored before sendReq so the callback is already in place when onResp runs in the
        // activity WeChat starts.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wechatId, true);
        // The app is registered under wechatId, while onCreate builds its handler from the
        // wx_appid resource.
        iwxapi.registerApp(wechatId);
        SendAuth.Req req = new SendAuth.Req();
        // On success onResp passes the returned auth code, not user data, to the callback as its
        // message; the state string is the same fixed value for every login.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * Sends the same release-type mini-program request as the static overload but leaves the
     * stored callback as it is, so a result goes to whatever callback an earlier call set.
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * @param context
     * @param appid    appid
     * @param userName 小程序原始id"gh_xxx"
     * @param path     拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path, WeChatCallback weChatCallback) {
        // When a type-19 response comes back, this callback gets code 1, 3 or 2 with an empty
        // message for success, cancel or denied.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
