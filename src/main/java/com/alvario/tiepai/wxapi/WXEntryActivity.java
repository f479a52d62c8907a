/*
 * Receives WeChat login, share and mini-program results for this package and also starts login and
 * mini-program requests. Each public launcher first saves its WeChatCallback in a static field,
 * then sends the request through the WeChat SDK. When WeChat opens this activity, onCreate gives
 * the intent to the SDK, which calls onResp; onResp turns the error code and response kind into a
 * callback code, then finishes. Every request type shares that single static callback, so only the
 * most recent launcher's callback is notified.
 */
package com.alvario.tiepai.wxapi;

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
     * Written by weChatBind or the public launchMiniProgram and read by onResp; it is not cleared
     * after a response.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the WeChat result carried by the launching intent and dispatches it
        // to onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);}

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 3 for user cancel and 2 for denial; for instance a
        // SendAuth.Resp with errCode -4 gives back(2, "拒绝授权"). Other errCodes reach no case and
        // only finish the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 0
                if (resp instanceof SendAuth.Resp) {
                    // A thrown exception from the toast or callback is caught and printed, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// -2
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// -4
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every response, handled or not; the activity sets no layout and only receives
        // the result.
        finish();
    }

    // 微信授权登录
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, appId, true);
        mWxApi.registerApp(appId);
        // snsapi_userinfo requests user-info authorization; the returned code arrives later in
        // onResp as a SendAuth.Resp.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWxApi.sendReq(req);
    }

    // 跳转到微信小程序
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }

    // 跳转到微信小程序
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }
}
