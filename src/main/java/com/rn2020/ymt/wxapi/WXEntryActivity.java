/*
 * Sends WeChat login and mini-program launch requests and handles the replies that come back.
 * weChatBind and launchMiniProgram save the caller's callback in a shared static field and send
 * their request through a new IWXAPI. When WeChat answers, onCreate passes the launching intent to
 * the SDK, which calls onResp. onResp maps the reply to a status code for the saved callback and
 * then finishes the activity. A later request overwrites the callback of one still waiting for its
 * reply.
 */
package com.rn2020.ymt.wxapi;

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
     * Written by the static request methods and read by onResp; being static, it carries the
     * callback across to the activity instance that receives the reply.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK reads the intent that started this activity and delivers its content to this
        // handler's onReq or onResp.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);


        // The callback receives 1 for success, 2 for denial and 3 for cancellation; an errCode
        // outside these three cases goes straight to finish() without a callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                // Login replies are matched by class and mini-program replies by getType(); share
                // replies only show a toast.
                if(resp instanceof SendAuth.Resp){
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                    LogHelper.INSTANCE.i("data===", "===onResp===code received");
                    // The argument is the authorization code from the reply; if no callback is
                    // stored, the NullPointerException is caught below, its stack trace printed,
                    // and finish() still runs.
                    weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // Unlike the login branch, this call is not wrapped in try, so a failing
                    // callback stops onResp before finish().
                    if(weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // The cancel and denial branches pass a fixed text and are skipped when no
                    // callback is stored.
                    if(weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if(weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if(weChatCallback != null) weChatCallback.back(2,"拒绝授权");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if(resp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if(weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
        }
        // Closes the activity after any reply, handled or not.
        finish();

    }

    /**
     * The callback must be saved before sendReq, because the result reaches onResp only after
     * WeChat returns; the request asks for the snsapi_userinfo scope after registering appid.
     */
    public static void weChatBind(Context activity, String appid, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, appid, true);
        iwxapi.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);

    }

    /**
     * Sends the same request as the static overload but leaves weChatCallback untouched, so the
     * reply is reported to any callback stored earlier.
     */
    private void launchMiniProgram(Context ctx,String appId, String originId, String path){
        IWXAPI api = WXAPIFactory.createWXAPI(ctx,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Launches the release build of the mini-program with the given original id; onResp recognises
     * the reply by COMMAND_LAUNCH_WX_MINIPROGRAM and reports it with an empty message.
     */
    public static void launchMiniProgram(Context ctx,String appId, String originId, String path,WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                        //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开开发版，体验版和正式版
        api.sendReq(req);
    }
}
