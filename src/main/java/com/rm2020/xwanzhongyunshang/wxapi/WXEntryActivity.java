/*
 * Receives WeChat SDK responses for login, sharing and mini program launch, and starts the login
 * and mini program requests. weChatBind and the public launchMiniProgram save the caller's
 * WeChatCallback in one static field and then send their request through IWXAPI. When WeChat
 * answers, onCreate passes the intent to handleIntent, onResp translates the result into a
 * callback code and a toast, and the activity finishes. Since the field is shared, starting a
 * second request before the first is answered redirects both results to the newer callback.
 */
package com.rm2020.xwanzhongyunshang.wxapi;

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
     * Written by each public starter and read by onResp. The last assigned callback stays in place
     * after a response, because this class never clears it.
     */
    public static WeChatCallback weChatCallback = null;
    @Override
    protected void onCreate(Bundle arg0) {
        // Uses the wx_appid resource as the app id. handleIntent lets the SDK parse the intent and
        // invoke onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(arg0);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests sent from WeChat are only logged here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // The outer switch selects by errCode and the inner checks select by response class.
        // Unlisted error codes do nothing except reach finish.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // response type 19: mini program launch
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK :
                // Codes passed to the callback: 1 on success, 3 on user cancel, 2 on denial. An
                // auth success sends WeChat's authorization code as the message.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // An exception from the toast, the log or the callback is caught and
                        // printed, so finish still runs afterward.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // A share result produces only a toast and never calls the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // Checked only after the auth and share classes fail to match. A successful
                    // mini program launch reports 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL :
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Not wrapped in try, so a null callback is skipped here.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED :
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default :
                break;
        }
        // Executed for every response, whichever branch ran, so the activity always closes after
        // handling one.
        finish();
    }
    /**
     * Starts WeChat login. It registers appId and sends a SendAuth request asking for scope
     * snsapi_userinfo. onResp later reports 1 with the auth code, 3 if cancelled or 2 if denied.
     */
    public static void weChatBind(Context context, String appId,WeChatCallback weChatCallbackIn) {
        weChatCallback = weChatCallbackIn;
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId,true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Sends the same mini program request as the static overload, but leaves the stored callback
     * untouched and skips registerApp.
     */
    private void launchMiniProgram(Context context, String appid,String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * Stores the callback and asks WeChat to open the mini program userName at path, with
     * miniprogramType 0. The reply is a type 19 response reported as 1, 3 or 2 with an empty
     * message.
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path,WeChatCallback weChatCallbackIn) {
        weChatCallback = weChatCallbackIn;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
