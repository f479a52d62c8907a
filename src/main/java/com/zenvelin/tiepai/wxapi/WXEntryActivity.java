/*
 * Handles WeChat login and mini-program launch requests and their results, reporting each result
 * through a static callback shared across activity instances. A starter method stores the callback
 * and sends the request. WeChat then starts this activity without a layout, onCreate gives the
 * intent to the SDK, and the SDK calls onReq or onResp. onResp turns the code and response type
 * into a status number and a toast, then closes the activity.
 */
package com.zenvelin.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    /**
     * Static because WeChat delivers the result to a new activity instance, not to the caller.
     * Each starter call overwrites it, so only the latest request's caller hears back.
     */
    public static com.pay.utils.WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the app id from the wx_appid resource to build the SDK object, which parses the
        // intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Statuses sent are 1 for success, 2 for denial and 3 for cancellation. Codes outside
        // these three cases skip every branch and just reach finish(). For example, a denied login
        // comes as ERR_AUTH_DENIED with a SendAuth.Resp, which shows a toast and calls (2, "拒绝授权")
        // if a callback is set.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // On a successful login the authorization code from WeChat is passed on with
                    // status 1. The catch keeps any exception from stopping the later finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + sendAuth.code);
                        weChatCallback.back(1, sendAuth.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results show a toast only and are not reported to the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    // Responses that are neither login nor share are reported only when they are
                    // mini-program launch results, with an empty message.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // In the cancel and deny cases the callback is called only when one is set.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Closes the entry screen once the result has been handled.
        finish();
    }

    /**
     * Stores the callback, registers the app id and sends a login request with the snsapi_userinfo
     * scope. The authorization code comes back later through onResp.
     */
    public static void weChatBind(Context mContext, String wxAppId, com.pay.utils.WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, wxAppId, true);
        wxapi.registerApp(wxAppId);//将应用的appId注册到微信
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//授权作用域
        req.state = "diandi_wx_login";//用于保持请求和回调的状态，授权请求后原样带回给第三方。
        wxapi.sendReq(req);
    }

    /**
     * Sends a release-version mini-program request without storing a callback, so any result goes
     * to the callback set last.
     */
    private void launchMiniProgram(Context mContext, String wxAppId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 小程序userName是在后台设置，为固定值
        req.userName = userName;
        // 小程序携带的参数，在小程序的路由中设置，具体路由格式参考小程序的文档
        req.path = path;
        // 在正式版中使用的话，此值填0，测试版中为1，体验版中为2
        req.miniprogramType = 0;
        // 请求小程序，调起小程序
        api.sendReq(req);
    }

    /**
     * Stores the callback first, so the launch result can be reported with status 1, 2 or 3 and an
     * empty message.
     */
    public static void launchMiniProgram(Context mContext, String wxAppId, String userName, String path, com.pay.utils.WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 小程序userName是在后台设置，为固定值
        req.userName = userName;
        // 小程序携带的参数，在小程序的路由中设置，具体路由格式参考小程序的文档
        req.path = path;
        // 在正式版中使用的话，此值填0，测试版中为1，体验版中为2
        req.miniprogramType = 0;
        // 请求小程序，调起小程序
        api.sendReq(req);
    }
}
