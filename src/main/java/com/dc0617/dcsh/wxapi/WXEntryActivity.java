/*
 * Handles WeChat's replies to logins, shares and mini-program launches, and starts logins and
 * launches for the rest of the app. weChatBind and the public launchMiniProgram save the caller's
 * WeChatCallback in one static field and send an OpenSDK request. WeChat later starts this
 * activity, and onCreate routes the intent through handleIntent to onReq or onResp. onResp picks a
 * toast and a callback status of 1 (success), 2 (denied) or 3 (cancelled) from the error code and
 * the response kind, then finishes. A newer request always replaces the stored callback.
 */
package com.dc0617.dcsh.wxapi;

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
     * Holds the callback of whichever request was started last. onResp reads it when WeChat opens
     * a fresh instance of the activity.
     */
    public static WeChatCallback weChatCallback;

    /**
     * No layout is set, because the activity exists to receive the result. The app id used to
     * parse the intent is the wx_appid string resource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" +
                baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Codes other than ERR_AUTH_DENIED, ERR_OK and ERR_USER_CANCEL match no case; the activity
        // then just finishes, with no toast and no callback.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                // The SendAuth denial and cancel branches check for a set callback before calling
                // it. Shares only show a toast, and any response of type 19 reports its status
                // with an empty message.
                if (baseResp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2,"拒绝授权");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp){
                    // On a successful login, the callback's message is the authorization code from
                    // the response. The catch prints any exception from the toast, log or
                    // callback, so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        //获取到code之后的操作
                        weChatCallback.back(1,((SendAuth.Resp) baseResp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消操作
                if (baseResp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3,"授权取消");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(3,"");
                }
                break;
        }
        // Closing after every response, handled or not, returns the user to the screen that
        // started the request.
        finish();
    }

    /**
     * The callback is stored before sendReq, so onResp can find it when WeChat answers. The
     * request uses the user-info scope and a fixed state string that WeChat returns unchanged; the
     * result arrives as status 1 with the code, or as 2 or 3.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写SCOPE_USERINFO
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。
        req.state = "diandi_wx_login";
        //调起微信登录，微信将回调至WXEntryActivity
        api.sendReq(req);
    }


    /**
     * 启动微信小程序
     */
    private void launchMiniProgram(Context context, String appId, String username, String path) {
        // Builds the same release mini-program request as the static overload, but neither stores
        // a callback nor registers the app id.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        //小程序页面路径
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

    /**
     * 启动微信小程序
     */
    public static void launchMiniProgram(Context context, String appId, String username, String path, WeChatCallback callback) {
        // From now on, any type-19 response handled by onResp calls this callback with status 1, 2
        // or 3 and an empty message.
        weChatCallback = callback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        //小程序页面路径
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        wxApi.sendReq(req);
    }

}
