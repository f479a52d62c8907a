/*
 * Handles WeChat OpenSDK results for authorization, sharing and mini-program launches, and starts
 * the authorization and mini-program flows. weChatBind or the public launchMiniProgram saves the
 * caller's WeChatCallback in a static field and sends a request. WeChat later starts this
 * activity, onCreate passes its intent to the SDK, and the SDK calls onResp. onResp maps the
 * result to a toast and a callback code, then finishes. One callback is held at a time, so the
 * newest launch decides who hears the next result.
 */
package com.talratix.tiepai.wxapi;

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
     * Static receiver shared by all instances. The launchers write it and onResp reads it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources with signature checking on. handleIntent decodes
        // WeChat's intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // The callback gets 1 for success, 2 for denied and 3 for cancelled. Share responses only
        // toast. Error codes outside these three cases produce no toast and no callback, and the
        // activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if no launcher has set weChatCallback first, for example when WeChat
                    // delivers a result after the process was restarted.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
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
                // A successful authorization passes the code from SendAuth.Resp, as back(1, code).
                if (resp instanceof SendAuth.Resp) {
                    // A failure in the toast or the callback is printed and ignored, so finish()
                    // is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program launch reports 1 with an empty message.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }

        // Reached for every response, so this activity never stays open after WeChat returns.
        finish();
    }

    /**
     * 微信授权绑定
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Saved before sendReq so onResp has a receiver.
        weChatCallback = callback;

        final IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, appId, true);
        // The app is registered with WeChat under this appId before the request goes out.
        wxAPI.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope. The state string comes back in SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxAPI.sendReq(req);
    }

    /**
     * 唤起微信小程序
     */
    private void launchMiniProgram(Context context, String wxId, String mpAppId, String path) {
        // Sends the same mini-program request as the public version but does not touch
        // weChatCallback, so the result reaches the callback already stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mpAppId; //小程序的原始ID
        req.path = path;                  //小程序路径
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }

    /**
     * 唤起微信小程序
     */
    public static void launchMiniProgram(Context context, String wxId, String mpAppId, String path, WeChatCallback callback) {
        // Overwrites any earlier receiver. The mini-program outcome arrives as code 1, 2 or 3 with
        // an empty message.
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mpAppId; //小程序的原始ID
        req.path = path;                  //小程序路径
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
}
