/*
 * Handles WeChat OpenSDK responses to login, share and mini-program requests, and starts the login
 * and mini-program requests. A static starter stores a WeChatCallback, builds a request and sends
 * it. When WeChat reopens this activity, onCreate passes the intent to the SDK, which calls
 * onResp. onResp maps the result to status 1 (success), 2 (denied) or 3 (cancelled), shows toasts
 * for auth and share results, and finishes. Most callback calls are skipped when no callback is
 * stored. The auth-success call instead sits inside a try block that prints and swallows any
 * exception.
 */
package com.rm2020.dappipfs.wxapi;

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

    @Override
    protected void onCreate(Bundle arg0) {
        // The app id used to decode the callback is read from the wx_appid resource, independent
        // of any id given to a starter.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        // handleIntent runs first, so a synchronously dispatched onResp, and its finish call,
        // happens before super.onCreate.
        super.onCreate(arg0);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // 回调状态：1 成功，2 拒绝，3 取消；类型 19 为拉起小程序的回调
        switch (resp.errCode) {
            //用户拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Only auth and mini-program results reach the callback here. A share denial just
                // shows a toast.
                if (resp instanceof  SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // weChatCallback is static and set only by weChatBind or launchMiniProgram; if
                    // neither ran in this process it is null here and the call is skipped.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            //用户取消授权
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancellation mirrors the denial branch with status 3 in place of 2.
                if (resp instanceof  SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            //发送成功
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof  SendAuth.Resp) {
                    // The try block covers the toast, the cast and the callback, so a failure in
                    // any of them is printed and skipped, and finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        SendAuth.Resp bar = (SendAuth.Resp) resp;
                        LogHelper.INSTANCE.i("data===","===onResp===code="+bar.code);
                        // Forwards the authorization code as the message with status 1. For a
                        // mini-program, success sends an empty message.
                        weChatCallback.back(1,bar.code);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }

                break;

        }
        // Runs after every response, whether or not its errCode matched a case.
        finish();
    }

    /**
     * Every starter writes here and every response kind reads it, so only the most recently stored
     * callback receives results.
     */
    public static WeChatCallback weChatCallback;

    /**
     * 用于微信授权登录
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {

        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // registerApp is called before sendReq, so the request is sent under wxAppId. The fixed
        // state and the snsapi_userinfo scope travel with the auth request.
        iwxapi.registerApp(wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);

    }

    /**
     * 拉起微信小程序
     */
    private void launchMiniProgram(Context context, String wxAppId,String userName,String path) {
        // Unlike the static overload, this keeps the current weChatCallback and passes no third
        // argument to createWXAPI.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req=new WXLaunchMiniProgram.Req();
        //填小程序原始id
        req.userName=userName;
        //拉起小程序页面的可带参路径
        req.path=path;
        //拉起小程序的类型（正式版）
        req.miniprogramType=0;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String wxAppId,String userName,String path,WeChatCallback weChatCallback) {
        // The callback is stored before sending, so the type-19 response handled in onResp can
        // reach it. No registerApp call is made here.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req=new WXLaunchMiniProgram.Req();
        //填小程序原始id
        req.userName=userName;
        //拉起小程序页面的可带参路径
        req.path=path;
        //拉起小程序的类型（正式版）
        req.miniprogramType=0;
        api.sendReq(req);
    }

}
