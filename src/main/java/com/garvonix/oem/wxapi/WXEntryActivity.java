/*
 * Handles WeChat login, share and mini program results for the app. Static starters store a
 * callback in a shared field and send a request through the WeChat SDK. WeChat later opens this
 * activity, and its onCreate hands the incoming intent to the SDK, which calls onReq or onResp.
 * onResp maps the response type and error code to a toast and a callback status: 1 for success, 2
 * for denied and 3 for cancelled. It then finishes the activity. Because the callback is static, a
 * starter has to run before the response arrives, and each starter call replaces the callback
 * stored by an earlier one.
 */
package com.garvonix.oem.wxapi;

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
     * Shared between the static starters, which set it, and the instance that WeChat launches,
     * which reads it. Nothing here clears it, so it keeps the last callback given.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle savedInstanceState) {
        // Passing this activity as the handler makes the SDK dispatch the intent's request or
        // response to onReq or onResp below.
        WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid), true)
                .handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Example: a login the user cancels arrives as ERR_USER_CANCEL with a SendAuth.Resp, which
        // gives a toast and back(3, ...). A cancelled share only gets a toast, because the share
        // branches never call the callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the auth code. The try block only covers this branch,
                        // so a null callback here is caught; the other branches check for null.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Any other error code gets no toast and no callback, so the caller is not told about
            // it.
            default:
                break;
        }
        // The activity has no layout of its own, and closing it here after each response keeps it
        // from staying on screen.
        finish();
    }

    /**
     * Starts WeChat authorisation. The callback is stored first so the later result can reach it,
     * then the app id is registered and the snsapi_userinfo scope is requested. The code comes
     * back later in onResp with status 1.
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }



    /**
     * Builds the same release mini program request as the static overload but leaves
     * weChatCallback unchanged, so any result goes to whatever callback an earlier starter stored.
     */
    private void launchMiniProgram(Context context, String APP_ID, String userName, String path)
    {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback and then opens the release build of the mini program. onResp reports the
     * outcome with an empty message and status 1, 2 or 3.
     */
    public static void launchMiniProgram(Context context, String APP_ID, String userName, String path, WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);;
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
