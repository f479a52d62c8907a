/*
 * Sends WeChat login and mini-program launch requests through the Open SDK and turns their replies
 * into result codes for a caller. weChatBind or the public launchMiniProgram stores the caller's
 * WeChatCallback in a static field, then sends the request. When WeChat returns, this activity is
 * opened and onCreate hands its intent to the SDK, which dispatches the reply to onResp. onResp
 * maps the SDK error code and reply type to codes 1, 2 or 3 on the stored callback, skipping it
 * when null outside the login success path, and always finishes afterwards unless an exception
 * escapes.
 */
package com.dorvedor.tp.wxapi;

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
     * One field shared by every instance and replaced by each weChatBind or launchMiniProgram
     * call, so the next reply goes only to the most recent caller.
     */
    public static WeChatCallback weChatCallback ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK instance here is built from the wx_appid string resource, not from the appID
        // given to weChatBind; handleIntent routes the reply to onReq or onResp with this activity
        // as handler.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onReq(BaseReq req) {
    LogHelper.INSTANCE.i("data===", "===onReq===req:"+req); }
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Any error code other than the three cases skips every branch, so no callback fires and
        // the activity only finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Result code 1 carries the authorization code; only this branch catches
                        // exceptions, so a callback that throws is logged here but
                        // crashes in the other branches.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share replies only show a toast and never reach the callback, whatever their
                    // code.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // With no stored callback, a mini-program reply only leads to finish; the
                    // empty message mirrors the 1, 3 and 2 login codes.
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Code 2 marks denial and 3 cancellation, each with the toast text as message.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
        }
        // Reached after every branch, including unmatched codes, so each reply that onResp
        // completes closes this screenless activity.
        finish();
    }


    /**
     * Stores the callback before sending so onResp can find it, and registers the app id before
     * sendReq. The request asks for the snsapi_userinfo scope, and onResp does not check the fixed
     * state string on the way back.
     */
    public static void weChatBind(Context context,String appID, WeChatCallback callback) {
        weChatCallback = callback ;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same launch request as the public overload but leaves weChatCallback as it is, so
     * its reply goes to whichever callback is already stored.
     */
    private void launchMiniProgram(Context context, String appID, String originalID, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalID;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
    /**
     * The reply arrives in onResp, which skips weChatCallback when it is null, so a null callback
     * hears nothing.
     */
    public static void launchMiniProgram(Context context,String appID,String originalID, String path, WeChatCallback callback){
        weChatCallback = callback ;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalID;
        req.path = path;
        // The release type opens the published mini-program rather than a trial or development
        // build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
