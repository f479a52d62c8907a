/*
 * Bridges the app and the WeChat SDK for login, share and mini program launch results. The static
 * helpers weChatBind and launchMiniProgram store the caller's WeChatCallback in a shared static
 * field and send a request to WeChat. WeChat later starts this activity. onCreate hands the intent
 * to the SDK, which calls onResp with the outcome. onResp turns the error code and response type
 * into a toast and a callback code, then finishes. Because the callback is one static field, a new
 * request replaces the callback of any earlier request that is still waiting.
 */
package com.ixrozo.oem.wxapi;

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
     * Written by weChatBind and the static launchMiniProgram before their request is sent, and
     * read in onResp, so one of them must run before WeChat returns a login or mini program
     * result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK parses the intent WeChat started this activity with and calls onReq or onResp on
        // this handler. The app id comes from the wx_appid string resource.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes below are 1 for success, 2 for denied and 3 for user cancel. Share
        // responses only show a toast and never reach the callback. Any other error code matches
        // no case, and the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A login result passes code 1 and the SendAuth authorization code to the
                // callback. An exception from the toast or the callback is caught and printed, so
                // finish still runs.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "\u6388\u6743\u6210\u529f");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        //code为授权码,根据appId secret code在获取微信账号信息
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "\u5206\u4eab\u6210\u529f");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "\u6388\u6743\u53d6\u6d88");
                    weChatCallback.back(3, "\u6388\u6743\u53d6\u6d88");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "\u5206\u4eab\u53d6\u6d88");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "\u62d2\u7edd\u6388\u6743");
                    weChatCallback.back(2, "\u62d2\u7edd\u6388\u6743");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "\u5206\u4eab\u62d2\u7edd");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every response, whatever its code or type, so the screen closes after each
        // result.
        finish();

    }

    /**
     * 微信授权
     */
    public static void weChatBind(Context context, String appid, WeChatCallback weChatCallback) {
        // Store the callback before sending, because the result arrives later in onResp of a
        // separate activity instance. The request asks for snsapi_userinfo scope and carries a
        // fixed state string.
        WXEntryActivity.weChatCallback = weChatCallback;
        final String appId = appid;
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }
    /**
     * 跳转到小程序
     */
    private void launchMiniProgram(final Context context, final String wx_appid, final String original_id, final String page_name) {
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original_id;  //填小程序原始id
        req.path = page_name;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        msgApi.sendReq(req);
    }
    /**
     * Builds the same release-build request as the private overload but also stores the callback.
     * onResp can then report the launch outcome as 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(final Context context, final String wx_appid, final String original_id, final String page_name,WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original_id;  //填小程序原始id
        req.path = page_name;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        msgApi.sendReq(req);
    }
}
