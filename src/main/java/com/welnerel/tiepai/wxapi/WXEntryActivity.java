/*
 * Starts WeChat login authorisation and mini-program launches through the OpenSDK and relays their
 * results to the caller. A static starter stores the caller's WeChatCallback in the shared static
 * field and sends the request. WeChat later opens this activity, onCreate hands its intent to the
 * SDK, and the SDK calls onResp. onResp maps the errCode and response kind to a toast and a
 * callback status, then finishes. Login reports 1 with the auth code, 2 when denied and 3 when
 * cancelled; a mini-program response gets the same statuses with an empty string; share responses
 * only toast.
 */
package com.welnerel.tiepai.wxapi;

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

/**
 * 微信入口activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every request started from this class; each new bind or mini-program launch
     * overwrites it, so only the most recent caller gets the result. It is never cleared and the
     * denied and cancelled branches read it without a null check, so a response arriving there
     * before any request was started throws.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Each instance builds its own IWXAPI from the wx_appid resource and dispatches only the
     * intent it was started with; the api is not kept after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 接收微信消息的api
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        //处理从微信接收的消息
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged and never reach the callback.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    // 处理从微信接收的消息
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr + "");
        // Any errCode other than these three matches no case, so no callback runs, but finish
        // below still closes the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权被拒绝
                if (resp instanceof SendAuth.Resp) { // 授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) { // 分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_OK: //用户同意
                if (resp instanceof SendAuth.Resp) { //微信登录回调
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        // Status 1 carries the auth code as the message; a null callback is
                        // skipped, and anything thrown while notifying is caught and printed so
                        // finish still runs.
                        if (weChatCallback != null) weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) { //  微信分享回调
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) { // 小程序唤醒
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Reached for every response, handled or not, so the activity never stays open after one
        // result.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param context
     * @param appId
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sendReq so that onResp, running later in a new activity instance, can
        // reach this caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; //应用授权作用域，如获取用户个人信息则填写
        req.state = "diandi_wx_login"; //用于保持请求和回调的状态，授权请求后原样带回给第三方
        api.sendReq(req); //微信唤起授权页
    }

    /**
     * 唤起小程序代码
     *
     * @param context
     * @param appId
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same release-type request as the static overload below but leaves
        // weChatCallback unchanged, so its response goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this uses the two-argument factory and sends without calling
        // registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
