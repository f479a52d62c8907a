/*
 * Receives WeChat Open SDK results for login authorization, message sharing and mini program
 * launches, and sends the login and launch requests that produce them. The static weChatBind and
 * launchMiniProgram store the caller's callback in the shared static field, then send a request
 * through a new IWXAPI. WeChat later starts this activity, and onCreate hands its intent to the
 * SDK, which calls onReq or onResp. onResp maps the error code and response kind to a toast and a
 * callback call, then finishes the activity.
 */
package com.pritavik.tch.wxapi;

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

/**
 * 类描述：微信登录授权、分享及小程序跳转的回调activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared between the static senders and the activity instance WeChat starts later. Each
     * weChatBind or callback-taking launchMiniProgram call replaces it, so only the latest caller
     * hears the next result. Nothing here clears it after a response.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle bundle){
        // handleIntent parses the intent WeChat delivered and dispatches it to onReq or onResp on
        // this instance. No layout is set, because onResp closes the activity once the result is
        // handled.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    /**
     * 微信发送请求时回调，这里只记录日志
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
    }


    /**
     * 授权、分享、拉起小程序的结果回调，回调码：1成功，3取消，2拒绝
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED are handled. Any other code falls to
        // default, so no toast is shown and no callback fires before finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Every case tests the response kind in the same order: auth, then share, then
                // mini program launch. Share results only show a toast; the callback never hears
                // about them.
                if (resp instanceof SendAuth.Resp) {
                    // The try block also catches the NullPointerException thrown when
                    // weChatCallback was never set; the other branches check for null.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        SendAuth.Resp sendAuth = (SendAuth.Resp) resp;
                        // The callback gets the authorization code itself, as back(1, code). The
                        // log records only that a code arrived, not its value.
                        String code = sendAuth.code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Runs after every handled and unhandled code, so this entry activity does not stay open
        // once the result is delivered.
        finish();
    }


    /**
     * Starts WeChat login by registering appId and then sending a SendAuth request for the
     * snsapi_userinfo scope. onResp does not compare the state value with the response. The
     * callback is stored before sendReq because the result arrives later, in a new instance of
     * this activity.
     */
    public static void weChatBind(Context context, String appId, final WeChatCallback callback) {
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        // 设置参数
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";

        api.sendReq(req);
    }

    /**
     * Sends a launch request without touching weChatCallback. The mini program branch of onResp
     * then reports to whatever callback an earlier call left set, or to none.
     */
    private void launchMiniProgram(Context context, String appId, String miniappId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniappId; // 填小程序原始id
        req.path = path;           // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

    /**
     * 跳转到小程序
     */
    public static void launchMiniProgram(Context context, String appId, String miniappId, String path, final WeChatCallback callback) {
        // Stores the callback first, so onResp's mini program branch can report success, cancel or
        // denial with an empty message. Apart from that, the request is built the same way as in
        // the private overload.
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniappId; // 填小程序原始id
        req.path = path;           // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

}
