/*
 * Receives WeChat's replies for login, sharing and mini-program launches, and starts login and
 * mini-program requests. The static launchers store a WeChatCallback in a shared static field and
 * then send a request through the WeChat API. WeChat later opens this activity, and onCreate hands
 * the delivered intent to the API, which dispatches it to onReq or onResp. onResp turns the result
 * into a status and a message for the stored callback, shows a toast and closes the activity. The
 * field must be set before the reply arrives, and each new request replaces it.
 */
package com.ixrano.oem.wxapi;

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
     * Static so that every launcher and every instance of this activity share it. The reply is
     * handled in a new activity instance, not in the caller. Only the callback of the most recent
     * request is kept.
     */
    public static WeChatCallback weChatCallback;

    /**
     * 微信回调 用户回退取消也会触发 该类通过   SendAuth.Resp 区分
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Creates the API with the app id from resources and signature checking on. handleIntent
        // parses the intent WeChat delivered and calls onReq or onResp on this object.
        IWXAPI api =
                WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Results map to callback statuses: 1 for success, 2 for denial and 3 for cancellation.
        // Share results only raise a toast. Any error code outside these three cases matches no
        // branch and goes straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // weChatCallback is set by weChatBind; if it was never set no callback is made.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // On a successful login the callback receives status 1 with the authorization
                    // code taken from the response. The try block prints any exception from the
                    // toast or the callback, so finish() below still runs.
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

        // Every response closes this activity, whatever its type or code.
        finish();
    }

    /*******************************************微信登录回调**************************************************/

    /**
     * 微信授权登录
     *
     * @param context
     * @param appid
     * @param weChatLoginCallBack
     */
    public static void weChatBind(Context context, String appid, final WeChatCallback weChatLoginCallBack) {
        // The callback is stored before the request is sent, so onResp can find it when WeChat
        // replies.
        weChatCallback = weChatLoginCallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        // Registers the app id with WeChat, then requests the snsapi_userinfo scope. The fixed
        // state string travels with the request.
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /*******************************************拉起微信小程序**************************************************/
    private void launchMiniProgram(Context context, String appId, String userName,
                                   String path) {
        // Builds the same release-type request as the public overload, but leaves the stored
        // callback unchanged. A reply therefore goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;           // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback mWeChatCallback) {
        // Replaces the shared callback. A mini-program reply is reported to it with an empty
        // message and status 1, 2 or 3.
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;           // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
