/*
 * Sends WeChat login and mini-program requests through the Tencent OpenSDK and handles the
 * responses that WeChat sends back to the app. The static starters weChatBind and
 * launchMiniProgram store the caller's WeChatCallback in a static field, then send a request
 * through an IWXAPI. WeChat later starts this activity, and onCreate hands the incoming intent to
 * the SDK, which calls onReq or onResp. onResp turns the error code and the response kind into a
 * toast and a callback status (1 success, 2 denied, 3 cancelled), then finishes. Only one callback
 * is held at a time, so a new request replaces the callback of one still pending.
 */
package com.lannofen.tiepai.wxapi;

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
     * Read by onResp in whatever activity instance WeChat starts, so it must be set before the
     * request goes out. It keeps its reference until a later starter overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid resource. handleIntent parses the intent that WeChat
        // used to start this activity and dispatches it to onReq or onResp on this handler.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),
                true);
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged, and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Any error code other than these three cases gets no toast and no callback, but the
        // activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // A denial is reported according to the response kind. A login (auth) response
                // gets a toast and callback status 2 with the message, while a share response gets
                // only a toast.
                if(resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if(weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else{
                    // A response that is neither login nor share reaches the callback only when
                    // its type is 19, and then with an empty message. Every other type is dropped
                    // silently.
                    if(resp.getType() == 19){
                        if(weChatCallback != null) weChatCallback.back(2,"");
                    }
                }
                break;
            // A cancel is handled like a denial, but the callback status is 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if(weChatCallback != null) weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else{
                    if(resp.getType() == 19){
                        if(weChatCallback != null) weChatCallback.back(3,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // On success the login code is passed on as back(1, code). The try block catches
                // any exception from the toast, the log or the callback, so the activity still
                // finishes afterwards.
                if(resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else{
                    if(resp.getType() == 19){
                        weChatCallback.back(1,"");
                    }
                }
                break;
        }
        // The activity exists only to receive this result, so it closes after every response,
        // including ones that match no case.
        finish();
    }

    //微信登录
    public static void weChatBind(Context context, String WeChatAppId, WeChatCallback weChatCb){
        // Stored first because the result arrives later in a separate instance of this activity,
        // which reads it from the static field.
        weChatCallback = weChatCb;
        //信息填写
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatAppId, true);
        // The app id is registered with WeChat before the login request is sent.
        api.registerApp(WeChatAppId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info authorization. The fixed state value is sent as it is and is never
        // compared in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        //向微信发送请求
        api.sendReq(req);
    }

    //小程序 WXLaunchMiniProgram
    private void launchMiniProgram(Context context,String WeChatAppId,String username,String path) {
        // Unlike the public overload, this one stores no callback and does not register the app
        // id.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    //小程序 WXLaunchMiniProgram
    public static void launchMiniProgram(Context context,String WeChatAppId,String username,String path,WeChatCallback weChatCb) {
        // Stored so that onResp's fallback branch, for responses that are neither login nor share,
        // can report back to this caller.
        weChatCallback = weChatCb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }


}
