/*
 * Returns the results of WeChat login, share and mini-program launches to the app. The static
 * weChatBind and launchMiniProgram store the caller's WeChatCallback in a static field and send
 * the request through the WeChat SDK. weChatBind also records a random state in authState. WeChat
 * then starts this activity, whose intent the SDK turns into an onResp call. onResp maps the code
 * and response type to a toast and a numeric callback, and accepts a login success only when its
 * state matches authState. Each new request overwrites both static fields, so only the latest
 * caller and login are honoured.
 */
package com.telrotro.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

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
 * 微信登录、分享、小程序的回调界面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        // The SDK parses the launching intent and calls this activity's onReq or onResp.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * Shared between the static request methods and the activity that WeChat creates. onResp calls
     * it directly, so a request method must have run first in the same process.
     */
    public static   WeChatCallback weChatCallback;
    /**
     * Random state of the pending login. weChatBind sets it, and a matching success clears it.
     * Null means no login is waiting.
     */
    private static String authState;
    /**
     * 微信返回
     * -4 拒绝：回调 2
     * -2 取消：回调 3
     * 0 成功：回调 1
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Denial and cancel do not compare the state and leave authState set, so a later
                // successful reply can still match.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");

                    weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");

                    weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3,"");
                }
                break;
           case BaseResp.ErrCode.ERR_OK:



                if (resp instanceof SendAuth.Resp) {
                    // Success is accepted only if the response echoes the state sent by
                    // weChatBind. A mismatch, or no pending login, breaks out of the switch: the
                    // toast and callback are skipped, but the activity still finishes. Example:
                    // after sending "a1", a response carrying "a1" is accepted, and a second one
                    // carrying "a1" finds authState null and is dropped.
                    if (authState == null || !authState.equals(((SendAuth.Resp) resp).state)) {
                        break;
                    }
                    // Cleared before the callback, so the same reply cannot be accepted twice even
                    // if the callback throws.
                    authState = null;
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The second argument is the authorization code from WeChat.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1,"");
                }

               break;
            default:

                break;
        }
        // Reached for every code, including a rejected state, so this activity never stays open.
        finish();
    }

    public static void weChatBind(Context activity,String appid, WeChatCallback weChatCallback2) {
        weChatCallback=weChatCallback2;  IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);
        api.registerApp(appid);
         SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh UUID for each request ties the reply to this call. Starting another login
        // replaces it, so only the latest request's reply passes the check in onResp.
        authState = UUID.randomUUID().toString();
        req.state = authState;
         api.sendReq(req);
    }
    /**
     * Sends a release-version mini-program request without touching weChatCallback, so any result
     * goes to the last stored callback.
     */
    private void launchMiniProgram(Context context, String appid,String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;          // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

    /**
     * Opens the release build of the mini-program named by userName at path, after storing the
     * callback. onResp calls that callback with 1, 2 or 3 and an empty message.
     */
    public static void launchMiniProgram(Context context,String appid, String userName, String path,WeChatCallback weChatCallback2) {
        weChatCallback=weChatCallback2;  IWXAPI api = WXAPIFactory.createWXAPI(context, appid);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;          // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }


}
