/*
 * Handles WeChat login and mini-program launches and reports each reply to one stored callback.
 * The static senders save the caller's WeChatCallback, then send an SDK request. WeChat later
 * opens this activity, and onCreate passes the intent to the SDK, which calls onResp. onResp picks
 * the reply kind by class or type and its result by errCode, then shows a toast and calls back
 * with 1, 2 or 3 for success, denial or cancel. It finishes afterwards; shares only toast.
 */
package com.solnoza.oem.wxapi;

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
     * Holds the callback from the most recent weChatBind or launchMiniProgram call. Every read in
     * onResp except the login success is unguarded, so a request must have been sent in this
     * process before any reply.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Verifies signatures with the app id from the wx_appid resource, whatever id the sender
        // used.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are logged and left open; only onResp closes the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than success, cancel and denial skip every branch and reach finish with no
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        //获取到了临时票据code
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Passes the temporary auth code with status 1. The surrounding catch
                        // prints and swallows any exception from this call, including one from an
                        // unset field.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program launch reports status 1 and an empty string,
                    // outside any try block.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权或者分享
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // A cancelled login maps to status 3 and a denied login to status 2, each with
                    // the toast text. Mini-program replies use the same numbers with empty text.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权或者分享
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Closes the activity once the reply is handled, provided no callback call above has
        // thrown.
        finish();
    }

    /**
     * Saves the callback before sending, since the reply reaches a fresh activity instance through
     * the static field. registerApp runs before sendReq.
     */
    public static void weChatBind(final Context context, String appID, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state in SendAuth.Resp, but only the code is read in onResp.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same mini-program request but keeps the current weChatCallback, so any reply goes
     * to the last stored caller.
     */
    private void launchMiniProgram(Context con, String appId, String userName, String originId) {
        final IWXAPI api = WXAPIFactory.createWXAPI(con, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = originId;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Creates the API without signature checking and without registerApp. userName picks the mini
     * program, originId becomes its page path, and the release build is requested.
     */
    public static void launchMiniProgram(final Context context, String appId, String userName, String originId, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = originId;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
