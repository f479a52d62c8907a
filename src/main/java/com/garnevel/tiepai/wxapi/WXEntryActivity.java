/*
 * Handles WeChat SDK responses for login, sharing and a response of type 19, and also starts login
 * and launch requests through static helpers. The helpers store the caller's WeChatCallback in the
 * static field before sending a request. WeChat later reopens this activity, and onResp reports
 * the result through that same field, so a helper must run before a response arrives for any
 * callback to be reached. onResp turns each error code and response kind into a toast and a result
 * code for back (1 success, 2 denied, 3 cancelled), then finishes the activity.
 */
package com.garnevel.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.LogHelper;
import com.utils.ToastHelper;

public class WXEntryActivity extends Activity implements com.tencent.mm.opensdk.openapi.IWXAPIEventHandler {
    /**
     * Shared by every helper and by onResp. Each new request overwrites it, so only the most
     * recent caller hears the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(android.os.Bundle bundle) {
        // handleIntent passes the intent from WeChat to this activity's onReq or onResp, and it is
        // called before super.onCreate.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        mIWXAPI.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK match no case and
        // give no toast or callback, but the activity still finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if no login was started in this process, because weChatCallback would
                    // still be null.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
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
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the authorization code from the SendAuth response is the
                        // message, sent with result 1. Any exception from the toast or the
                        // callback is caught here, so finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Reached for every response, whatever its code or type, so the activity never stays open
        // after handling one.
        finish();
    }

    /**
     * 发起授权登录
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored before sendReq, so the callback is in place by the time WeChat answers through
        // onResp.
        weChatCallback = callback;
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxApi.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the state is a fixed string rather than a per-request
        // value.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxApi.sendReq(req);
    }

    //调用打开小程序的接口
    private void launchMiniProgram(Context context, String appId, String app_id, String path) {
        // Unlike the public overload, this one leaves weChatCallback as it is, so a later response
        // goes to whichever callback was stored last.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = app_id; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

    //调用打开小程序的接口 callback
    public static void launchMiniProgram(Context context, String appId, String app_id, String path, WeChatCallback callback) {
        // Replaces the stored callback before the launch request is sent, so onResp reports this
        // request's outcome to it.
        weChatCallback = callback;

        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = app_id; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        // Always targets the release build of the mini program, whatever the caller passes.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }
}
