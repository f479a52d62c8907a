/*
 * Receives the WeChat SDK's responses to login, share and mini-program requests and reports them
 * through toasts and a caller-supplied callback. The static launchers store their callback in the
 * shared static field before sending a request through a new IWXAPI. The SDK then starts this
 * activity; onCreate passes the launch intent to handleIntent, which dispatches to onReq or
 * onResp. onResp chooses a toast and a callback status from the error code and the response kind,
 * then finishes the activity. Since the field is static, each launcher call overwrites the
 * callback stored before it.
 */
package com.selneren.tp.wxapi;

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
     * Set by weChatBind and the five-argument launchMiniProgram, then read by onResp on a separate
     * activity instance. It is never cleared here, so it survives after the response that used it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Parses the starting intent and calls onReq or onResp synchronously on this handler. The
        // activity sets no layout.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Maps results to callback statuses 1 (success), 2 (denied) and 3 (canceled). Codes
        // outside these three cases are only logged before the activity closes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results are recognised by command type, not by class. A denial
                    // sends status 2 with an empty string.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // A successful login passes the authorization code from the response as
                        // the callback's string, e.g. back(1, code). The try/catch prints any
                        // exception from the toast or the callback, so finish is still reached.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {

                    // No branch sends a callback status for share results; they only show a toast.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {

                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Every response, known or not, ends here, so each launch handles exactly one result.
        finish();

    }


    //***********************微信授权登录**********************************

    /**
     * 微信登录
     *
     * @param c      上下文
     * @param appId  appId
     * @param weChatCallback 回调
     */
    public static void weChatBind(Context c, String appId, WeChatCallback weChatCallback) {
        // Stored first so the callback is ready when the SDK later starts this activity with the
        // login result.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(c, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. onResp does not check the fixed state value.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //*************************微信小程序***********************

    /**
     * 打开微信小程序
     *
     * @param context     上下文
     * @param appId       自己的APPID
     * @param userName    小程序username
     * @param miniProPath 小程序path
     */
    private void launchMiniProgram(Context context, String appId, String userName, String miniProPath) {
        // Sends the same release-type request as the public overload without touching the static
        // callback, so a response reaches the last callback stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        request.userName = userName;
        request.path = miniProPath;
        request.miniprogramType = 0; // 0正式版  1开发版  2体验版
        api.sendReq(request);
    }


    /**
     * @param context     上下文
     * @param appId       自己的APPID
     * @param userName    小程序username
     * @param miniProPath 小程序path
     * @param weChatCallback 回调
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String miniProPath, WeChatCallback weChatCallback) {
        // Overwrites the stored callback. This path skips registerApp and calls createWXAPI with
        // two arguments only.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req request = new WXLaunchMiniProgram.Req();
        request.userName = userName;
        request.path = miniProPath;
        request.miniprogramType = 0; // 0正式版  1开发版  2体验版
        api.sendReq(request);
    }
}
