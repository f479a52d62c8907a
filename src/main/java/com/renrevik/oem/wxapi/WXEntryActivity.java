/*
 * Starts WeChat login or mini-program launches, and handles the reply that WeChat delivers by
 * starting this activity. A static starter saves the caller's callback in weChatCallback and sends
 * the request through the SDK. When WeChat answers, onCreate passes the intent to handleIntent,
 * which calls onResp. onResp maps the reply to a toast and/or a callback call, then always
 * finishes, so the activity is never shown for long. The single static field means a newer request
 * overwrites an older caller's callback, and only the newest caller is told the outcome.
 */
package com.renrevik.oem.wxapi;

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
     * Static, so every instance and both starters share it. It is read only in onResp and keeps
     * its last value until a starter sets a new one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the string resource rather than from a starter's argument.
        // handleIntent decodes the launching intent and calls onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests initiated by WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // callback codes: 1 = success, 2 = denied, 3 = cancelled
        switch (resp.errCode) {
            // Inside every case the reply's kind decides what happens. A login reply gets a toast
            // plus a callback call, and a share reply gets a toast only. A type-19 reply gets a
            // callback call with an empty message, and other kinds get nothing.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {//小程序回调
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Example: the user cancels login, so errCode is ERR_USER_CANCEL and resp is a
            // SendAuth.Resp. The user sees 授权取消 and the callback is called as back(3, "授权取消").
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {//小程序回调
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Catching here stops an exception from the toast or the callback from
                    // escaping onResp, so finish() below is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The success string handed to the callback is the authorization code
                        // carried in the login reply, not a message to show.
                        if (weChatCallback != null) weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {//小程序回调
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            // Any error code other than these three gives no toast and no callback; the activity
            // is finished all the same.
            default:
                break;
        }
        // Runs after every reply, so control returns to the app's previous screen right away.
        finish();
    }

    /**
     * 微信登录
     *
     * @param context
     * @param appId
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Must be set before sendReq, since the reply reads this field; with a null callback the
        // matching reply is not reported.
        weChatCallback = callback;
        // Each call builds a fresh API object, and registerApp registers the app id with WeChat
        // before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        // The scope requests user-info authorization. The state value is sent along with the
        // request and is not examined in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * This overload does not touch weChatCallback, so a reply to it is reported to the callback
     * stored most recently.
     */
    private void launchMiniProgram(Context context, String wxId, String miniProUserName, String miniProUserPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProUserName; // 填小程序原始id
        req.path = miniProUserPath;       //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * 唤起微信小程序
     *
     * @param context
     * @param appId
     * @param miniProUserName       要打开的小程序原始id
     * @param miniProgram_Path      要打开的页面路径：Page/Home?urll=xxxxx&flag=2
     * @param callback
     */
    public static void launchMiniProgram(Context context,
                                         String appId,
                                         String miniProUserName,
                                         String miniProgram_Path,
                                         WeChatCallback callback) {
        // Saving the callback lets onResp's type-19 branches report this launch's result as 1, 2
        // or 3.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProUserName; // 填小程序原始id
        req.path = miniProgram_Path;       //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
