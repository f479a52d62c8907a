/*
 * Handles WeChat OpenSDK responses for login, sharing and other request types, and starts login
 * and mini-program requests. A caller uses weChatBind or launchMiniProgram, which store its
 * WeChatCallback in a static field and send a request. When WeChat returns, Android starts this
 * activity. onCreate gives the intent to the SDK, which calls onResp. onResp chooses a toast and a
 * callback status (1 ok, 2 denied, 3 cancelled) from the error code and the response class, then
 * closes the activity. A newer request replaces the stored callback, so only the latest caller
 * hears about a result.
 */
package com.zalmevia.tiepai.wxapi;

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
     * Shared between the static starters and onResp. It outlives the activity, so a response
     * handled in a fresh instance can still find the caller.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is taken from the wx_appid string resource. handleIntent decodes the
        // launching intent and calls onReq or onResp on this activity.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),
                true);
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged, and the activity stays open.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Error codes that none of these cases match produce no toast or callback, but the
        // activity still finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // For a denied login the caller gets status 2 together with the toast text. A
                // denied share shows a toast and sends nothing to the caller.
                if(resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if(weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else{
                    // Only responses of type 19 reach the callback here, with an empty message.
                    // Other unmatched types get no feedback at all.
                    if(resp.getType() == 19){
                        weChatCallback.back(2,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A cancel follows the same pattern as a denial, with status 3.
                if(resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if(weChatCallback != null) weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else{
                    if(resp.getType() == 19){
                        weChatCallback.back(3,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // A successful login passes the code returned by WeChat, as back(1, code). The
                // catch block swallows any exception so that finish still runs.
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
        // Runs after every branch, so this activity never outlives a single response.
        finish();
    }

    //微信登录
    public static void weChatBind(Context context, String WeChatAppId, WeChatCallback weChatCb){
        // Must be set before sendReq, because the result is delivered to a separate activity
        // instance that reads this static field.
        weChatCallback = weChatCb;
        //信息填写
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatAppId, true);
        // The app id is registered before sending so that WeChat will accept the request.
        api.registerApp(WeChatAppId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests user-info scope. The state string is fixed and onResp does not check it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        //向微信发送请求
        api.sendReq(req);
    }

    //小程序 WXLaunchMiniProgram
    private void launchMiniProgram(Context context,String WeChatAppId,String username,String path) {
        // This variant neither sets the callback nor registers the app id before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    //小程序 WXLaunchMiniProgram
    public static void launchMiniProgram(Context context,String WeChatAppId,String username,String path,WeChatCallback weChatCb) {
        // Lets onResp's type-19 branch report the outcome of this launch to the caller.
        weChatCallback = weChatCb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WeChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }


}
