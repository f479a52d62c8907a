/*
 * Receives WeChat OpenSDK results for login, share and mini-program launches and reports them
 * through one static callback. weChatBind and the static launchMiniProgram store that callback and
 * send a request. WeChat then opens this activity, whose onCreate gives the intent to the SDK so
 * it can call onResp. onResp picks a toast and a callback code (1 success, 2 denied, 3 cancelled)
 * from the error code and response kind, then finishes the activity.
 */
package com.xc2023.xchh.wxapi;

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
 * 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Single callback shared by login and mini-program flows; each weChatBind or static
     * launchMiniProgram call replaces it, so only the latest caller hears the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from the wx_appid string resource rather than from the id the caller
        // sent the request with.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // 如果没回调onResp，八成是这句没有写
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged and get no reply.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only denied, cancelled and success codes are handled; any other code skips straight to
        // finish with no toast or callback.
        switch (resp.errCode) {
            // Denied login reports 2 with the toast text, denied share only toasts, and a denied
            // mini-program launch reports 2 with an empty message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Cancelled flows report 3, with the same split by response kind as the denied case.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // On login success the callback receives 1 and the authorization code from
                // SendAuth.Resp; any exception from the toast or callback is printed and dropped
                // so finish still runs.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        // 授权成功
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Every response ends here, so the activity closes once the result is handled.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Set before sendReq because onResp reads only this field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        // 发送授权登陆的信息
        SendAuth.Req req = new SendAuth.Req();
        // The state string is sent as given and never compared in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * 调起小程序
     *
     * @param context
     * @param appId       微信appid
     * @param userName    小程序原始id
     * @param path        小程序页面路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Leaves the static callback as it is, so a result goes to the callback from the latest
        // earlier call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req reqMini = new WXLaunchMiniProgram.Req();
        reqMini.userName = userName;  //填小程序原始id
        reqMini.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Launches the release build; the path is passed through unchanged.
        reqMini.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(reqMini);
    }

    /**
     * 调起小程序
     *
     * @param context
     * @param appId                 微信appid
     * @param userName              小程序原始id
     * @param path                  小程序页面路径
     * @param weChatCallback        回调
     */
    public static void launchMiniProgram(Context context, String appId, String userName,
                                         String path,
                                         WeChatCallback weChatCallback) {
        // Stores the callback before sending; the response returns via onResp with an empty
        // message and code 1, 2 or 3.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req reqMini = new WXLaunchMiniProgram.Req();
        reqMini.userName = userName;  //填小程序原始id
        reqMini.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        reqMini.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(reqMini);
    }

}
