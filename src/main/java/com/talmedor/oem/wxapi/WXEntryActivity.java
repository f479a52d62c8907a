/*
 * Receives WeChat SDK callbacks for login authorization, message sharing and mini-program
 * launches, and starts the login and mini-program requests. The static starters store a
 * WeChatCallback in the shared static field, create an IWXAPI and send the request. WeChat later
 * opens this activity, whose onCreate passes the intent to the SDK, which calls onResp. onResp
 * maps the result to 1 for success, 3 for cancel or 2 for denial, passes that to the stored
 * callback, shows toasts, and closes the activity. A starter must run before the response arrives,
 * because onResp reads the callback it stored.
 */
package com.talmedor.oem.wxapi;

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
     * Static, so the callback set by a starter outlives that call and is seen by the new instance
     * WeChat opens. Each starter overwrites it, so only the most recent caller is notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources because WeChat starts this activity with no arguments.
        // handleIntent parses the intent and calls back onReq or onResp on this activity.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than the three cases match nothing: no callback is made, and the
        // activity still closes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A login response: the callback gets 1 and the authorization code. Exceptions
                // from the toast or the callback are printed and swallowed, so finish() still
                // runs.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast; the callback is not called for them.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType()
                        == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program launches are matched by response type, not class, and report 1
                    // with an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel reports 3: with the cancel text for login, with an empty string for a
                    // mini-program.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //验证失败
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial reports 2, with text for login and an empty string for a
                    // mini-program.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs for every response, whether handled or not, so this screen never stays open.
        finish();
    }

    public static void weChatBind(Context context, String AppId, WeChatCallback myWechat) {
        // Stores the callback before sending, because the result comes back later through onResp.
        weChatCallback = myWechat;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, AppId, true);
        wxApi.registerApp(AppId);
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // The state value is sent as given; onResp does not check it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  //填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版，不填默认正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback myWechat) {
        // Sets the callback that onResp uses for COMMAND_LAUNCH_WX_MINIPROGRAM responses. Unlike
        // weChatBind, this sends without calling registerApp.
        weChatCallback = myWechat;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  //填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版，不填默认正式版
        api.sendReq(req);
    }
}
