/*
 * Receives the results WeChat sends back after a login, share or mini program launch, and starts
 * login and mini program requests. The static launchers store the caller's WeChatCallback in a
 * shared static field and then send the request through the open SDK. WeChat later starts this
 * activity, onCreate hands its intent to the SDK, and the SDK calls onResp, which reports to that
 * stored callback and closes the activity. Because the field is static, each launcher call
 * replaces the previous callback, so only the latest caller hears the next result.
 */
package com.hm0506.hmb.wxapi;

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
     * Assigned by weChatBind and the public launchMiniProgram before their request is sent. onResp
     * reads it for login and mini program results, so one of those must have run first.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources here, so it has to match the id the launchers
        // registered. handleIntent parses the incoming intent and dispatches to onReq or onResp on
        // this activity.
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
        // Maps the SDK error code to a callback status: 1 for success, 2 for denied, 3 for
        // cancelled. Share responses only show a toast and never reach the callback. Any other
        // error code matches no case, so no callback is made.
        switch (resp.errCode) {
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
            // Example: the user backs out of the login page, so errCode is ERR_USER_CANCEL and
            // resp is a SendAuth.Resp. A toast shows and the callback gets status 3 with the
            // cancel text.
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
                // On a successful login the callback receives the authorization code carried by
                // the response. An exception from the toast or the callback is caught and printed,
                // so finish still runs.
                if (resp instanceof SendAuth.Resp) {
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
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response, including unmatched codes, so the activity closes as soon as
        // the result is handled.
        this.finish();
    }


    /**
     * Requests a WeChat login with the snsapi_userinfo scope. registerApp runs before sendReq, so
     * WeChat knows which app id is asking. The result comes back to onResp as a SendAuth.Resp.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallbackNew) {
        weChatCallback = weChatCallbackNew;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String wxAppId, String origId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = origId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

    /**
     * Opens the release build of the mini program whose original id is origId, at the given path.
     * The outcome returns to onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM. Unlike weChatBind,
     * this creates the API without the check flag and does not call registerApp.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String origId, String path,
                                         WeChatCallback weChatCallbackNew) {
        weChatCallback = weChatCallbackNew;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = origId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }
}
