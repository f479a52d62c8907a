/*
 * Handles WeChat login authorization and mini-program launches, and receives their results along
 * with share results. weChatBind and launchMiniProgram store the caller's WeChatCallback in one
 * static field and send a request through an IWXAPI. WeChat later starts this activity: onCreate
 * passes the intent to handleIntent, and onResp maps the response type and error code to a toast,
 * a callback or both, then finishes. Both starters share the one static field, so whichever
 * starter ran last receives the next result.
 */
package com.bravavo.tp.wxapi;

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

/**
 * 微信授权,微信分享,小程序回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    /**
     * Written by both starters and read by onResp; each start replaces the previous value, so only
     * one pending caller is remembered at a time.
     */
    public static WeChatCallback weChatCallback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the wx_appid string resource rather than the appid passed to a starter.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }
    
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Within each code the response type picks the reaction: auth responses toast and call
        // back, share responses only toast, and mini-program launches call back with an empty
        // message.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception thrown while toasting or notifying is printed and swallowed, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        //resultCode=1 授权成功，2 拒绝授权，3 授权取消
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program launches reuse the 1/2/3 result codes but always pass an empty
                    // message.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            // Any other error code notifies no callback and only leads to finish().
            default:
                break;
        }
        // Runs after every response, so each start of this activity handles one result and closes.
        this.finish();
    }
    
    /**
     * 微信授权
     *
     * @param activity context
     * @param appid    appid
     * @param callback 授权结果回调
     */
    public static void weChatBind(Context activity, String appid, WeChatCallback callback) {
        
        // Stored before sendReq so the callback is in place by the time onResp runs.
        weChatCallback = callback;
    
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, appid, true);
        // The app id is registered before the auth request is sent.
        iwxapi.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope with a fixed state string; on success onResp passes the
        // returned auth code to the callback.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
        
    }
    
    /**
     * 拉起小程序
     *
     * @param context     activity
     * @param appid       appid
     * @param uid         wx id
     * @param path        page path
     */
    private void launchMiniProgram(Context context, String appid, String uid, String path) {
        // Builds the same request as the public overload but stores no callback, so its result
        // would go to whatever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = uid;
        req.path = path; //拉起小程序页面的可带参路径
        int miniprogramType = 0;// 正式版:0
        req.miniprogramType = miniprogramType;
        api.sendReq(req);
    }
    
    /**
     * 拉起小程序
     *
     * @param context     activity
     * @param appid       appid
     * @param uid         wx id
     * @param path        page path
     * @param callback    结果回调
     */
    public static void launchMiniProgram(Context context, String appid, String uid, String path, WeChatCallback callback) {
        // Replaces any pending auth callback; the launch result comes back through onResp as a
        // COMMAND_LAUNCH_WX_MINIPROGRAM response.
        weChatCallback = callback;
        // Created without the signature-check flag and without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The uid argument fills userName, the field that names the mini-program to open.
        req.userName = uid;
        req.path = path; //拉起小程序页面的可带参路径
        int miniprogramType = 0;// 正式版:0
        req.miniprogramType = miniprogramType;
        api.sendReq(req);
    }
}
