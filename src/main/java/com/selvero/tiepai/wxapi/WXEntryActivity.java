/*
 * Connects the app to the WeChat open SDK for login authorization, share results and mini-program
 * launches. weChatBind and launchMiniProgram store the caller's callback in a static field, build
 * a request and send it via IWXAPI. WeChat then starts this activity with the result. onCreate
 * hands it to handleIntent, which calls onResp, and onResp maps the error code and response kind
 * to a toast and callback code before finishing. Since the callback is static, only the latest
 * starter call receives the next result.
 */
package com.selvero.tiepai.wxapi;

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
     * Written by the static starters and read by the instance WeChat launches; each new starter
     * call overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle b) {
        // 获取api对象
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),
                true);
        // Lets the SDK parse the launch intent and call back onReq or onResp with this activity as
        // the handler.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(b);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged, with no callback.
        LogHelper.INSTANCE.i("data===",
                "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===",
                "===onResp===resp.errCode=" + resp.errCode
                        + ",resp.errStr=" + resp.errStr);
        int result = resp.errCode;
        // Branches on error code, then on response kind: SendAuth for login, SendMessageToWX for
        // sharing, the mini-program command type for launches. Unlisted codes go straight to
        // finish.
        switch (result) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        // Successful login passes code 1 and the authorization code from
                        // SendAuth.Resp to the callback.
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===",
                                "===onResp===code received");
                        // Only this callback is wrapped in try, so a null weChatCallback is caught
                        // here; the other branches skip a null weChatCallback.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // Every callback use outside the try checks for null first, so a mini-program
                    // result with no stored callback still reaches finish.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            // Cancel maps to code 3 for login (with cancel text) and for mini-program (empty
            // text); sharing only toasts.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // Denial maps to code 2 in the same way.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Every response, matched or not, ends by closing the activity.
        finish();
    }

    public static void weChatBind(Context context, String appID, WeChatCallback callback) {
        // Saved before sendReq because the result arrives in a different activity instance.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        // The app id is registered before sending. The scope requests user-info authorization, and
        // the state string is sent with the request.
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    // 通过微信SDK打开微信小程序
    private void launchMiniProgram(Context context, String appId, String originId, String path){
        // 通过WXAPIFactory工厂,获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //填写跳转小程序的原始id
        req.userName =
                originId;
        //拉起小程序页面的可带参路径,不填默认拉起小程序首页
        req.path =
                path;
        //可选打开 开发版，体验版和正式版
        req.miniprogramType =
                WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String originId, String path, WeChatCallback callback){
        // Sets the callback, then sends a mini-program launch request without registerApp. It
        // targets the release build, opened by original id at the optional path.
        weChatCallback = callback;
        // 通过WXAPIFactory工厂,获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //填写跳转小程序的原始id
        req.userName =
                originId;
        //拉起小程序页面的可带参路径,不填默认拉起小程序首页
        req.path =
                path;
        //可选打开 开发版，体验版和正式版
        req.miniprogramType =
                WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
