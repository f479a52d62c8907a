/*
 * Handles WeChat SDK responses for login authorization, sharing and mini-program launches, and
 * reports them through a shared static callback. weChatBind sends an auth request and
 * launchMiniProgram sends a release-version mini-program request, and each first stores the
 * caller's WeChatCallback. When WeChat returns, onCreate feeds the launching intent to the SDK,
 * which calls onResp. onResp picks a status from the error code and the response type, shows a
 * toast for auth and sharing, calls the stored callback for auth and mini-program results, and
 * finishes. Only the most recently stored callback receives results.
 */
package com.valdezo.oem.wxapi;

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
     * The one callback shared by all requests from this class; each weChatBind or public
     * launchMiniProgram call overwrites it, and onResp reads it.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Uses the wx_appid resource rather than any app id a caller passed in; handleIntent
        // routes the intent to onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are logged only.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode +
                ",resp.errStr=" + resp.errStr);
        // Status numbers sent to the callback are 1 for OK, 3 for user cancel and 2 for auth
        // denied; other codes produce no toast or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // A failure in the toast, the log or the callback is printed here instead of
                    // propagating, so the activity still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The payload for a successful auth is the code field of SendAuth.Resp.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // For auth, the cancel text matches the toast; sharing results never reach the
                    // callback.
                    weChatCallback.back(3, "授权取消");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denied auth reports status 2 with the same text as its toast.
                    weChatCallback.back(2, "拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every response, so this screen never stays open.
        finish();
    }

    /**
     * 微信登录
     * 申请授权 第一步
     */
    public static void weChatBind(Context context, String wx_app_id, WeChatCallback weChatCallback) {
        // Stores the callback before sending, so onResp can deliver the result when WeChat
        // returns.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_app_id, true);
        api.registerApp(wx_app_id);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";// 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.state = "diandi_wx_login";// 用于保持请求和回调的状态，授权请求或原样带回
        api.sendReq(req);//向微信发送请求
    }

    /**
     * Same request as the public overload, but it leaves the static callback as it is, so any
     * result goes to the last stored callback.
     */
    private void launchMiniProgram(Context context, String appId, String miniName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName=miniName;
        req.path = path;
        //正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 微信跳转小程序
     */
    public static void launchMiniProgram(Context context, String appId, String miniName, String path,
                                         WeChatCallback weChatCallback) {
        // The API here is created without the boolean flag and without registerApp, unlike
        // weChatBind.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniName;
        req.path = path;
        //正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
