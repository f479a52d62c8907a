/*
 * Receives WeChat's replies to login, share and mini-program launch requests, and passes the
 * outcome to whichever WeChatCallback was stored last. The static starters weChatBind and
 * launchMiniProgram save their callback in the shared static field, then send a request through
 * the WeChat SDK. WeChat later opens this activity, and onCreate hands the incoming intent to the
 * SDK, which calls onReq or onResp. onResp maps the result to a numeric status, notifies the
 * callback and finishes the activity, so each instance handles one reply.
 */
package com.pelbelia.tp.wxapi;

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
     * Shared by every instance and set only by the static starters. onResp reads it after the
     * starter has returned, so a starter must run before WeChat replies, and a later starter
     * replaces an earlier callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK is created and given the launching intent before super.onCreate, and no layout
        // is ever set. The SDK dispatches to onReq or onResp from inside handleIntent.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged and get no other handling.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }
    
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three error codes are handled. Any other code skips both toast and callback and
        // goes straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权登录成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // A successful login reports status 1 with the auth code from the
                        // response. The try block stops an exception from the toast or callback
                        // from escaping, so finish() still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //分享成功
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                    //小程序回调
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program launch reports status 1 with an empty string.
                    // Share results only show a toast and never reach the callback.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权
                if (resp instanceof SendAuth.Resp) {//取消授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel maps to status 3, with the message as the second argument for login
                    // and an empty string for a mini-program.
                    weChatCallback.back(3, "授权取消");
                    //分享取消
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                    //小程序回调
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp instanceof SendAuth.Resp) {//拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial maps to status 2; for example, a denied login calls back(2, "拒绝授权").
                    weChatCallback.back(2, "拒绝授权");
                    //分享拒绝
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                    //小程序回调
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // This runs for every response, so the activity closes right after the one reply it was
        // opened for.
        finish();

    }
    
    
    /**
     * 绑定微信
     *
     * @param context
     */
    public static void weChatBind(Context context, String wechatAppID, WeChatCallback back) {
        // The callback is stored before sendReq so that onResp, running in a new instance of this
        // activity, finds it.
        weChatCallback = back;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wechatAppID, true);
        wxApi.registerApp(wechatAppID);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. The state string travels with the request.
        req.scope = "snsapi_userinfo";
        req.state = "app_wx_login";
        wxApi.sendReq(req);
    }
    
    
    /**
     * Builds and sends a release-type mini-program request without setting the callback, so any
     * reply reaches whatever callback was stored earlier.
     */
    private void launchMiniProgram(Context context, String wechatAppID, String mini_program_username, String mini_program_Pathurl) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wechatAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //小程序原始ID
        req.userName = mini_program_username;
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.path = mini_program_Pathurl;
        //正式版:0，测试版:1，体验版:2
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        msgApi.sendReq(req);
    }
    
    public static void launchMiniProgram(Context context, String wechatAppID, String mini_program_username, String mini_program_Pathurl, WeChatCallback back) {
        // Sets the callback that onResp later calls with 1, 3 or 2 for this launch. The API here
        // is created without the extra flag, and registerApp is not called.
        weChatCallback = back;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wechatAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //小程序原始ID
        req.userName = mini_program_username;
        //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.path = mini_program_Pathurl;
        //正式版:0，测试版:1，体验版:2
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        msgApi.sendReq(req);
    }
}
