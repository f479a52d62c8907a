/*
 * Handles WeChat login and mini-program launches. A static starter (weChatBind or the public
 * launchMiniProgram) stores the caller's WeChatCallback in the static field and sends a request
 * through an IWXAPI. When WeChat returns, it opens this activity, and onCreate passes the intent
 * to the SDK. The SDK then calls onReq or onResp on this instance, and onResp turns the result
 * into a toast and a callback code before closing the activity. Only one callback is stored, so
 * starting a new request before the previous reply arrives replaces the earlier receiver.
 */
package com.telnenor.oem.wxapi;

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
     * Written by the static starters and read by onResp on a different object, the activity
     * instance WeChat opens. It is null until a starter has run; the cancel and denial branches
     * check for that.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources, not taken from any starter argument. handleIntent
        // parses the reply intent and dispatches it to onReq or onResp on this activity.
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
        // Only three error codes lead to toasts or callbacks. ERR_COMM and every other code go
        // straight to finish(), and the caller is not told anything.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_OK:
                // For a login response, the callback receives 1 and the authorization code carried
                // in SendAuth.Resp. The log line notes only that a code arrived, not its value.
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is caught and printed, so
                    // finish() still runs afterwards.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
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
            // Cancel maps to callback code 3 and denial, further down, to code 2. For login, the
            // text sent is the same as the toast; for type 19 it is empty. Share results only show
            // a toast and never reach the callback.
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
            default:
                break;
        }
        // Every reply, whatever its code or type, ends by closing the activity.
        finish();
    }

    /**
     * 使用微信登录
     */
    public static void weChatBind(Context context, String appid, WeChatCallback weChatCallback) {
        // The callback is stored before sendReq, so the receiver is already in place when WeChat
        // opens this activity with the reply.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        // The scope requests user info. WeChat returns the state string unchanged in
        // SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //    打开小程序
    private void launchMiniProgram(Context context, String appId, String mGH, String mPath) {
        // Builds the same request as the public overload below, but leaves the stored callback
        // unchanged and creates the API without the extra flag used in weChatBind.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mGH; // 填小程序原始id,获取： > 微信小程序 > 开发 > 开发设置
        req.path = mPath; //填小程序的页面路径:   "pages/home/home.html"  路径可以从小程序那边获取,有带参数的路径不要少"?"及后面的参数,带参数时可以也直接获取
        req.miniprogramType = 0;  //填0正式版；1开发版；2体验版
        wxApi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String mGH, String mPath, WeChatCallback weChatCallback) {
        // Replacing the stored callback means that a login still waiting for its reply will report
        // to this receiver instead.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mGH; // 填小程序原始id,获取： > 微信小程序 > 开发 > 开发设置
        req.path = mPath; //填小程序的页面路径:   "pages/home/home.html"  路径可以从小程序那边获取,有带参数的路径不要少"?"及后面的参数,带参数时可以也直接获取
        req.miniprogramType = 0;  //填0正式版；1开发版；2体验版
        wxApi.sendReq(req);
    }
}
