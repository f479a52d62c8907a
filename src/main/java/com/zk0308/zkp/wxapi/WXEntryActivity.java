/*
 * Receives WeChat login, share and mini-program results and turns them into calls on a shared
 * static WeChatCallback. Callers start a flow with weChatBind or the static launchMiniProgram.
 * These store the callback and send a request through the WeChat SDK. WeChat later starts this
 * activity, and onCreate hands the intent to the SDK, which calls onReq or onResp. onResp maps the
 * error code and response kind to a toast and a callback status (1 success, 2 denied, 3
 * cancelled), then finishes the activity. The callback must be set before the request is sent,
 * because the response arrives in a new activity instance that only sees the static field.
 */
package com.zk0308.zkp.wxapi;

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
     * Static, so each weChatBind or launchMiniProgram call replaces the previous listener; it is
     * never cleared, and may be null when a response arrives after a process restart.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources rather than passed in, so it must be the same id the
        // request was sent with. The third argument asks the SDK to check the WeChat app's
        // signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid),true);
        // handleIntent parses the extras WeChat put on the launching intent and calls onReq or
        // onResp on this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests started from inside WeChat are only logged; nothing else reacts to them.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode +",resp.errStr="+resp.errStr);
        // Only these three codes are handled. Any other code, such as a failed send, produces no
        // toast and no callback and just reaches finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, so a null callback here is printed
                    // rather than thrown; the other branches check for null first.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");


                        LogHelper.INSTANCE.i("data===", "===onResp===code="+((SendAuth.Resp) resp).code);
                        // Status 1 passes the authorization code returned by WeChat as the
                        // message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            // User cancel maps to status 3; for login the message repeats the toast text.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            // Denial maps to status 2 for login and mini-program responses.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
        }
        // finish() runs for every code, so this activity never stays on screen after delivering a
        // result.
        finish();
    }

    /**
     * Starts a WeChat login: stores the callback, registers the app id with WeChat, and sends an
     * authorization request. The result comes back later through onResp as a SendAuth.Resp.
     */
    public static void weChatBind(Context context, String WECHAT_ID, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WECHAT_ID, true);
        // registerApp runs before sendReq so WeChat accepts requests from this app id.
        wxapi.registerApp(WECHAT_ID);


        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for access to the user's basic profile, not only a silent
        // login.
        req.scope = "snsapi_userinfo";
        // WeChat returns this state value unchanged in the response.
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * Instance variant that sends the same mini-program request but leaves the stored callback
     * untouched.
     */
    private void launchMiniProgram(Context context,String WECHAT_ID,String userName,String path){
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // The release build of the mini program is opened, not a development or preview build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Stores the callback and opens the mini program named by userName at path. Unlike weChatBind,
     * it creates the API without signature checking and without registerApp. The result reaches
     * onResp with the mini-program command type.
     */
    public static void launchMiniProgram(Context context, String WECHAT_ID,String userName,String path,WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
