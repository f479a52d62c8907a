/*
 * Receives WeChat OpenSDK results for login authorization, sharing and mini program launches, and
 * starts login and mini program requests. The static starters store the caller's WeChatCallback in
 * a shared static field and then send a request. WeChat later opens this activity, and onCreate
 * hands the incoming intent to the SDK, which calls onReq or onResp. onResp reports the outcome to
 * the stored callback with status 1 for success, 2 for denial or 3 for cancel, then finishes the
 * activity. Share results only show a toast and never reach the callback.
 */
package com.syreto.tiepai.wxapi;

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
     * Shared by every instance and every starter. Each weChatBind or public launchMiniProgram call
     * replaces it, so only the caller of the most recent request is notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Decodes the response with the app ID from the string resource, not the one given to
        // weChatBind; handleIntent then calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /*onReq是微信终端向第三方程序发起请求，要求第三方程序响应。
第三方程序响应完后必须调用sendResp返回。*/
    //终端回调到此
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /* onResp是微信向第三方程序发起请求，请求被处理完后执行的回调方法，该方法用于接收微信发送给第三方应用程序的数据结果*/
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===" , "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Branches on errCode first and on response kind second. Codes other than 0, -4 and -2
        // match no case, so no callback runs and the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://0
                if (resp instanceof SendAuth.Resp) {//登录，授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===" , "===onResp===code received");
                        // Sends the authorization code as the data with status 1. Any exception
                        // here, including one thrown by the callback, is printed and swallowed, so
                        // finish() still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //-2
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
        }
        // Runs after every response whatever its code, so this screen does not stay open.
        finish();
    }

    //授权登录
    public static void weChatBind(final Context context, String appId, WeChatCallback callback) {
        // Stores the callback before sending, so the activity instance that WeChat opens later can
        // reach it through the static field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for authorization to read the user's profile. WeChat returns state
        // in SendAuth.Resp, but onResp reads only the code.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    //打开小程序
    private void launchMiniProgram(Context context, String appID, String uin, String path) {
        // Sends the same request as the public overload but leaves the shared callback unchanged.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = uin;
        req.path = path;
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    //打开小程序
    public static void launchMiniProgram(Context context, String appID, String uin, String path, WeChatCallback callback) {
        // The result returns to onResp as a COMMAND_LAUNCH_WX_MINIPROGRAM response, with status 1,
        // 2 or 3 and empty data.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = uin;
        req.path = path;
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
