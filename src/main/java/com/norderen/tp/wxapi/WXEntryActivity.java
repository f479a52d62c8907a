/*
 * Receives WeChat's replies to login authorization, share and mini-program launch requests, and
 * passes them to the caller through one static callback. The static weChatBind and public
 * launchMiniProgram store the caller's WeChatCallback in weChatCallback, then send their request.
 * When WeChat answers, the SDK starts this activity. onCreate hands the intent to handleIntent,
 * which dispatches to onResp. onResp turns the error code and response kind into a callback code
 * and closes the activity. The field is static and shared, so the callback must be stored before
 * WeChat replies, and each new request replaces the previous callback.
 */
package com.norderen.tp.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram and read by onResp, so whichever
     * callback was stored last receives the next response.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true argument turns on the SDK's signature check; handleIntent runs before
        // super.onCreate, so onResp, including its finish call, can run while the activity is
        // still being created.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged; they never reach the callback and do not finish the
        // activity.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Callback codes are 1 for success, 2 for denied and 3 for cancelled. Auth responses pass
        // a message or the authorization code, share responses only show a toast, and any other
        // response reaches the callback only when its type is 19, with an empty message. An error
        // code that matches no case skips the switch and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://authfail
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Example: the user refuses login, so ERR_AUTH_DENIED arrives with a
                    // SendAuth.Resp and the callback gets back(2, the same text as the toast).
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == 19) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://cancel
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
            case BaseResp.ErrCode.ERR_OK://success
                if (resp instanceof SendAuth.Resp) {
                    // Anything thrown by the toast or the callback is caught and printed here, so
                    // finish still runs after a successful login.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");

                        // On success the message argument carries the authorization code from
                        // WeChat instead of a text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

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
        }

        // Reached after every handled case and after unmatched error codes, closing the activity
        // once the response is processed.
        finish();
    }

    /**
     * Stores the callback and registers app_id with WeChat, then sends a login authorization
     * request for the snsapi_userinfo scope with a fixed state string. The result is not returned
     * here; it arrives later through onResp.
     */
    public static void weChatBind(Context context, String app_id, WeChatCallback callback){
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, app_id, true);
        api.registerApp(app_id);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String app_id,String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
    /**
     * Stores the callback and asks WeChat to open the mini program named by userName at path, with
     * miniprogramType 0. Unlike weChatBind, the API is created without the signature-check flag
     * and registerApp is not called. The reply is neither an auth nor a share response, so it
     * reaches the callback only if its type is 19.
     */
    public static void launchMiniProgram(Context context, String app_id,
                                         String userName,String path,final WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
}
