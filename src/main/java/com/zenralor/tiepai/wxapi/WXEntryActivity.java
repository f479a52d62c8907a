/*
 * Starts WeChat login and mini program launches, and handles the answers WeChat returns by opening
 * this activity. A static starter saves the caller's WeChatCallback and sends a request through an
 * IWXAPI. When WeChat later opens the activity, onCreate passes the intent to the SDK, which calls
 * onResp. onResp turns the error code and response kind into a toast and a callback code, then
 * closes the activity. Only the static field connects the starter and the response, so a starter
 * must run first, and each start overwrites the earlier callback.
 */
package com.zenralor.tiepai.wxapi;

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
 * @className: WXEntryActivity
 * @description: 微信登录广播响应
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static because WeChat opens a fresh instance: the public starters write it and onResp reads
     * it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources and signature checking is enabled; handleIntent then
        // dispatches to onReq or onResp on this instance.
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
        // The callback codes are 1 for success, 2 for denied and 3 for cancelled. Any other error
        // code matches no case, so only finish runs.
        switch (resp.errCode) {
            // Each case branches on the response kind: login toasts and reports with a message,
            // share only toasts, and mini program reports with an empty message.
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
            case BaseResp.ErrCode.ERR_OK:
                // On success, login passes the authorization code as the message, as in back(1,
                // code). Exceptions in this block are printed, so the activity still finishes.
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
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        finish();
    }

    /**
     * The callback is saved before the request goes out so that onResp can use it. After
     * registering appID, it asks for user info authorization; the reply comes back as 1 with the
     * code, or as 2 or 3.
     */
    public static void weChatBind(Context context, String appID, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 启动微信小程序
     *
     * @param userName 小程序原始id
     * @param path     拉起小程序页面的可带参路径，不填默认拉起小程序首页。
     */
    private void launchMiniProgram(Context context, String appID, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页。
        req.path = path;
        //正式版:0，测试版:1，体验版:2
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 启动微信小程序
     *
     * @param userName 小程序原始id
     * @param path     拉起小程序页面的可带参路径，不填默认拉起小程序首页。
     */
    public static void launchMiniProgram(Context context, String appID, String userName, String path, WeChatCallback callback) {
        // Overwrites the callback, then asks WeChat to open the release build of the mini program
        // with original id userName. The reply comes back as 1, 2 or 3 with an empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页。
        req.path = path;
        //正式版:0，测试版:1，体验版:2
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
