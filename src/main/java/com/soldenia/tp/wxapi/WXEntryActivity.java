/*
 * Connects the app to the WeChat OpenSDK to request login authorization or launch a mini program,
 * and relays the reply. The static launchers put the caller's callback in a shared static field
 * before sendReq. The SDK then opens this activity, whose onCreate feeds the intent to the SDK so
 * that onResp runs. onResp maps the outcome to a toast and a callback code, then finishes the
 * activity.
 */
package com.soldenia.tp.wxapi;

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
     * Shared between the static launchers, which set it, and onResp in a later instance, which
     * reads it. Only the most recent caller's callback is kept.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from string resources, not the appId passed to weChatBind or
        // launchMiniProgram.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Hands the launching intent to the SDK, which dispatches the reply to onReq or onResp
        // here.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 类型 19 为小程序拉起结果
        switch (resp.errCode) {
            // The codes sent to the callback are 2 for denied, 3 for cancelled and 1 for success,
            // not the SDK's errCode. An errCode outside these three cases skips the switch.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // The checks run in order: auth response, share response, then type 19. Share
                // results end at a toast with no callback.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    //用户同意
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Success passes the authorization code as the message, for example
                        // back(1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        // Failures from the toast, log or callback in this branch are printed
                        // here, and the activity still finishes below.
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
        }


        // Runs after every case, matched or not.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context, final String appId, WeChatCallback weChatCallback) {
        // Set before sendReq so the reply handled in onResp has a target.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app id with the SDK ahead of the auth request.
        api.registerApp(appId);

        //向微信发起授权
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 微信小程序
     */
    private void launchMiniProgram(Context context, final String appId, String ghid, String path) {
        // This overload stores no callback and skips registerApp, so any reply reaches the
        // callback left by an earlier call.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghid; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * 微信小程序
     */
    public static void launchMiniProgram(Context context, final String appId, String ghid, String path, WeChatCallback weChatCallback) {
        // The reply arrives in the type-19 branch of onResp as code 1, 2 or 3 with an empty
        // string.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghid; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }


}
