/*
 * Relays WeChat login, share and mini program results back to the app as toasts and calls on a
 * shared callback. weChatBind and launchMiniProgram save the caller's callback in a static field
 * and send a request through the WeChat SDK. WeChat then launches this activity, and onCreate
 * passes its intent to the SDK, which calls onReq or onResp. onResp turns the result into a status
 * code for the callback and then finishes. Because only one callback is kept, starting a new
 * request replaces the callback of any request still pending.
 */
package com.welbenor.oem.wxapi;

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
     * Static so the launching code can set it before WeChat starts this activity. It must be set
     * before any login or mini program result arrives; otherwise denied and cancelled results are
     * skipped, and the success back() calls throw a NullPointerException.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the SDK handle from the wx_appid string resource. handleIntent decodes the
        // launching intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests that WeChat sends to the app are only logged and get no answer.
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Codes sent to the callback are 1 for success, 2 for denied and 3 for cancelled. Login
        // results carry the auth code or a message, mini program results carry an empty string,
        // and share results produce a toast only. An errCode outside these three cases skips the
        // switch entirely.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // response type 19 is the mini program launch result
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // The null check lets a denied login still show its toast and finish, even
                    // when no callback was registered.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Because the callback call sits inside the try block, an exception raised by
                    // the cast or by back() is printed instead of stopping onResp before finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Example: a successful login calls back(1, code), where code is the
                        // authorization code WeChat placed in SendAuth.Resp.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == 19) {
                    // This success call has no null check, unlike the denied and cancelled mini
                    // program branches above.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Ends the activity once the result has been handled, so the user returns to the previous
        // screen.
        finish();
    }


    // 微信授权登录
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        // The callback is stored before the request is sent because the answer arrives later, in
        // onResp on a new instance of this activity.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        msgApi.registerApp(wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        // Requests user info scope. The state value is sent with the request and comes back in the
        // auth response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }


    /*
     * 启动微信小程序
     * @param context 上下文
     * @param appId   想要登录的应用的appid
     * @param userName   小程序原始ID
     * @param path   小程序页面路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI request_api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // 可选打开 开发版，体验版和正式版
        request_api.sendReq(req);
    }
    /**
     * Saves the callback, then asks WeChat to open the release build of the mini program named by
     * its original id, at the given page path. The result comes back to onResp with type 19.
     */
    public static void launchMiniProgram(Context context, String appId,String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI request_api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // 可选打开 开发版，体验版和正式版
        request_api.sendReq(req);
    }

}
