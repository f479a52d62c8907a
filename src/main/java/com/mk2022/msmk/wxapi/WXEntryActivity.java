/*
 * Sends WeChat authorization and mini-program requests and turns WeChat's later responses into
 * toasts and status codes for a caller-supplied callback. weChatBind and the static
 * launchMiniProgram store the callback in a shared static field and then send their request
 * through the WeChat SDK. When WeChat returns, it starts this activity; onCreate hands the intent
 * to the SDK, which dispatches to onResp. onResp reports through the stored callback and then
 * finishes the activity, so a static sender must have set the callback before the response
 * arrives. Only one callback is held at a time, so a newer request replaces an earlier caller's
 * callback.
 */
package com.mk2022.msmk.wxapi;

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
     * Static so that the value set before sending a request is still visible to the new activity
     * instance WeChat starts for the response; each static request method overwrites it.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds an API handle from the app id resource and lets it parse the launching intent,
        // which calls onReq or onResp on this instance.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; nothing is sent back to the caller.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes become callback statuses: success gives 1, user cancel gives 3 and
        // authorization denied gives 2. Any other errCode matches no case and goes straight to
        // finish() without a toast or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // On authorization success the callback receives the code string carried by the
                // response. The try block catches anything thrown by the toast or the callback, so
                // finish() still runs.
                if (resp instanceof SendAuth.Resp) {
                    try{
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast; the callback is not called for them.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if(resp.getType()== 19){
                    weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // For authorization, cancel and denial pass a fixed Chinese message to the
                // callback, while the type-19 branches below pass an empty string.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                }else if (resp instanceof SendMessageToWX.Resp) {
                        ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if(resp.getType()== 19){
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if(resp.getType()== 19){
                    weChatCallback.back(2,"");
                }
                break;
        }

        // Closes the activity once the response has been handled, including unmatched error codes,
        // so it does not remain on screen.
        finish();
    }

    /**
     * Stores the callback first so that onResp can report the outcome. It then registers the app
     * id with WeChat and sends a user-info-scope authorization request with a fixed state string.
     */
    public static void weChatBind(Context context, String WECHAT_APP_ID, WeChatCallback weChatCallback1){
        weChatCallback = weChatCallback1;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID,true);
        api.registerApp(WECHAT_APP_ID);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same request as the static overload below, but leaves the stored callback
     * unchanged.
     */
    private void launchMiniProgram(Context context,String WECHAT_APP_ID,String userName,String path){
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback and then asks WeChat to open the mini program named by userName at path,
     * in its release type. Unlike weChatBind, it does not pass the true flag to createWXAPI and
     * does not call registerApp.
     */
    public static void launchMiniProgram(Context context,String WECHAT_APP_ID,String userName,String path,WeChatCallback weChatCallback1){
        weChatCallback = weChatCallback1;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
