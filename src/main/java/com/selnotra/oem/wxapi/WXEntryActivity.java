/*
 * Starts WeChat login and mini-program launches through the open SDK and turns WeChat's replies
 * into toasts and callback calls. A static launcher stores the caller's WeChatCallback and sends
 * the request. WeChat then opens this activity, and onCreate passes the intent to the SDK, which
 * calls onReq or onResp. onResp maps the error code and response kind to a status (1 success, 2
 * denied, 3 cancelled) and then finishes in every case. The static callback is the only link
 * between launch and reply, so a launcher must run first, and each launch replaces the previous
 * one.
 */
package com.selnotra.oem.wxapi;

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
 * 微信授权、分享、小程序回调的中转页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static because the code that sends a request and the activity instance that gets the reply
     * are different objects. The launchers write it and onResp reads it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid resource, not from the launcher's argument.
        // handleIntent reads WeChat's intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that WeChat starts are only logged. Unlike onResp, this path does not finish
        // the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode+",resp.errStr="+resp.errStr);

        /*
        ERR_OK = 0(用户同意)
        ERR_AUTH_DENIED = -4（用户拒绝授权）
        ERR_USER_CANCEL = -2（用户取消）
         */
        switch (resp.errCode) {
            // On success, auth passes the authorization code with status 1, a share only shows a
            // toast, and a type-19 response passes status 1 with an empty string. Any other type
            // does nothing.
            case BaseResp.ErrCode.ERR_OK:
                String code = "";
                // Only the auth success path catches exceptions. Exceptions from the toast or
                // callback are printed and swallowed.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (resp.getType() == 19){// 小程序返回
                    weChatCallback.back(1, "");
                }

                break;
            // Cancel reports status 3 and, further down, deny reports status 2. Both check for a
            // null callback, so with none registered they still show a toast and close.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (resp.getType() == 19){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");

                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (resp.getType() == 19){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Any other error code gives no toast and no callback, so the caller hears nothing,
            // but the activity still closes.
            default:
                break;
        }
        finish();
    }

    /**
     * 微信 授权登录
     *
     * @param context
     * @param appIdWechat
     * @param weChatCallbackP
     */
    public static void weChatBind(Context context, String appIdWechat, WeChatCallback weChatCallbackP) {
        // Stored before sending so that onResp, in the activity WeChat opens later, can reach it.
        // A second call before the reply overwrites the first caller's callback.
        weChatCallback = weChatCallbackP;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appIdWechat, true);
        api.registerApp(appIdWechat);
        // Asks for the snsapi_userinfo scope. onResp does not check the fixed state string.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 微信 启动小程序
     *
     * @param context
     * @param appIdWechat
     */
    private void launchMiniProgram(Context context, String appIdWechat, String userName, String path) {
        // Sends the same release-type request as the static overload but stores no callback, so
        // onResp uses whichever callback was set last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appIdWechat);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

    /**
     * 微信 启动小程序
     *
     * @param context
     * @param appIdWechat
     */
    public static void launchMiniProgram(Context context, String appIdWechat, String userName, String path, WeChatCallback weChatCallbackP) {
        // No registerApp call comes before the send here. The stored callback gets 1, 3 or 2 from
        // the type-19 branches of onResp.
        weChatCallback = weChatCallbackP;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appIdWechat);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }
}
