/*
 * Handles WeChat Open SDK results for login authorization, message sharing and mini-program
 * launches, and sends the login and mini-program requests. The static weChatBind or
 * launchMiniProgram stores a callback in the shared static field and sends a request. WeChat then
 * starts this activity, whose onCreate passes the incoming intent to the SDK, which calls onReq or
 * onResp. onResp turns the error code and response kind into a toast and/or a callback code (1
 * allowed, 2 denied, 3 cancelled), then finishes the activity.
 */
package com.welrevo.oem.wxapi;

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
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the string resource here, while the request methods take it as a
        // parameter. handleIntent reads the WeChat result carried by the launching intent and
        // sends it to onReq or onResp of this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        // Requests that start in WeChat are only logged, and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Only three error codes are handled. Any other code skips every branch, so there is no
        // toast or callback and the activity just finishes.
        switch(resp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                // Auth responses are matched by class and mini-program responses by command type.
                // Share responses only get a toast and never reach the callback.
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // weChatCallback is static and set only by weChatBind or launchMiniProgram;
                    // without one of those calls first, no callback is made.
                    if(weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if(weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Cancellation follows the denial pattern with code 3 instead of 2. A mini-program
            // launch passes only the code, with an empty message.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if(weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if(weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://用户允许，无论是授权登录或是分享
                if(resp instanceof SendAuth.Resp){
                    // The try block catches any exception thrown here, including one from the
                    // callback, so the finish call below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        // The authorization code itself is kept out of the log.
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The caller gets code 1 and the login code from SendAuth.Resp as the
                        // message.
                        weChatCallback.back(1, code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // A successful mini-program launch reports code 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }

        // The activity sets no layout and closes after every response, whatever the outcome.
        this.finish();
    }

    //静态回调对象，未初始化
    public static WeChatCallback weChatCallback;

    /**
     * Stores the callback before sending so it is in place when the response arrives. registerApp
     * runs before sendReq with the same app id, and the scope asks for user-info authorization.
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String wx_appid, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 寻找小程序
        req.path = path; //小程序url
        // Always opens the release build of the mini-program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Does what the private method above does and also stores the callback. Unlike weChatBind, it
     * skips registerApp and creates the API without the third argument.
     */
    public static void launchMiniProgram(Context context, String wx_appid, String username, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 寻找小程序
        req.path = path; //小程序url
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }



}
