/*
 * Sends WeChat login and mini-program requests and handles the replies that WeChat delivers by
 * starting this activity. The static launchers set a shared static WeChatCallback and then call
 * sendReq. When WeChat reopens the app, onCreate passes the intent to the SDK, which calls onResp.
 * onResp maps the error code and response class to a toast and, for login and type 19 responses,
 * to callback code 1 for success, 2 for denial or 3 for cancel. It then finishes, so the activity
 * never stays on screen.
 */
package com.yb2020.xdd.wxapi;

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
 * 微信登录、分享回调类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by the static launchers before each request. onResp checks it for null only on denied
     * responses, so it must be set before any other auth or type 19 response arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Signature checking is turned on. The SDK reads the launching intent and calls onReq or
        // onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only written to the log.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
         // Within each case, the response class decides the outcome: a login response goes to the
         // callback, a share response only gets a toast, and a type 19 response goes to the
         // callback with an empty message. Error codes outside the three cases fall through to
         // finish.
         switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // Because of this null check, a denial that arrives when no callback is set
                    // shows its toast without throwing.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if(resp.getType() == 19){
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消授权
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // Cancel reports code 3 with the same text as the toast.
                    weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if(resp.getType() == 19){
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if(resp instanceof SendAuth.Resp){
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Success reports code 1 and uses the returned authorization code as the
                        // message. An exception from the toast, log or callback is printed, and
                        // the activity still finishes.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if(resp.getType() == 19){
                    weChatCallback.back(1,"");
                }
                break;
        }
        // Runs after every response, including error codes the switch does not list.
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback weChatCallback) {
        // Stored before sending, because the reply is handled by a different activity instance
        // that WeChat creates.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // The app id is registered before the request is sent.
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. WeChat echoes the state string back in the response, but
        // onResp ignores it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Same request as the public overload, except that it does not touch weChatCallback.
     */
    private void launchMiniProgram(Context context,String APP_ID,String miniOriginaId,String miniPath) {
        // 填应用AppId
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniOriginaId; // 填微信原始id
        req.path = miniPath;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }

    public static void launchMiniProgram(Context context,String APP_ID,String miniOriginaId,String miniPath,WeChatCallback weChatCallback) {
        // Set before sending, so that the later onResp has a callback to report to.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 填应用AppId
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniOriginaId; // 填微信原始id
        req.path = miniPath;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // The request always targets the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }
}
