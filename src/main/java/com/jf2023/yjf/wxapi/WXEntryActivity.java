package com.jf2023.yjf.wxapi;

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
 * 微信授权回调
 * 包名：自己项目的包名
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static holder shared by every caller; each launcher overwrites it, so only the most recent
     * request's callback receives the result. It stays null until weChatBind or the public
     * launchMiniProgram runs, so a response arriving first reaches no callback.
     */
    public static WeChatCallback weChatCallback;
    public WXEntryActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The response is handled before super.onCreate, and no layout is ever set, so this
        // activity only relays the result and closes itself.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Only OK, user-cancel and auth-denied are routed; any other error code reaches finish()
        // without a toast or callback.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Callback codes are 1 for success, 3 for cancel and 2 for denial; login passes
                // the auth code, while mini program results pass an empty string.
                if (baseResp instanceof SendAuth.Resp) {    //授权登陆：用户同意
                    // Only the login branch is wrapped, so a null callback here is caught and
                    // printed, while the mini program branches check for null instead.
                    try {
                        String code = ((SendAuth.Resp) baseResp).code;
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);   //微信回调
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {   //通过微信分享文章：用户同意
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {   //从小程序返回：用户同意
                    if (weChatCallback != null) weChatCallback.back(1, "");   //微信回调
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) { //授权登陆：授权取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");   //微信回调
                } else if (baseResp instanceof SendMessageToWX.Resp) { //通过微信分享文章：分享取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {   //从小程序返回：授权取消
                    if (weChatCallback != null) weChatCallback.back(3, "");   //微信回调
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) { //授权登陆：拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");   //微信回调
                } else if (baseResp instanceof SendMessageToWX.Resp) { //通过微信分享文章：拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {   //从小程序返回：拒绝授权
                    if (weChatCallback != null) weChatCallback.back(2, "");   //微信回调
                }
                break;
            default://其他错误码不处理
                break;
        }
        // Runs for every response, including unhandled codes, so this activity never stays on
        // screen.
        finish();
    }

    /**
     * 微信登录
     *
     * @param ctx
     * @param wxAppId
     * @param weChatCallback
     */
    public static void weChatBind(Context ctx, String wxAppId, WeChatCallback weChatCallback) {
        // Must be set before sendReq, because the result comes back later through onResp and reads
        // this field.
        WXEntryActivity.weChatCallback = weChatCallback;
        //1.AppId 初始化IWXAPI
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, wxAppId, true);
        api.registerApp(wxAppId);
        //2.构造调用微信的请求消息
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";   //授权的信息类型
        // This state value is sent with the request and expected back with the response, where it
        // can be used to match the reply to this login.
        request.state = "diandi_wx_login";     //唯一标志，会回调到onResp中
        //3.发送请求到微信用于请求到code
        api.sendReq(request);
    }

    /**
     * @param context
     * @param wxAppId    你申请的WeChat的AppID
     * @param userName   WeChat 小程序的原始id
     * @param path       拉起小程序页面的可带参路径，不填默认拉起小程序首页。对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String path) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信拉起小程序
     *
     * @param context
     * @param wxAppId    你申请的WeChat的AppID
     * @param userName   WeChat 小程序的原始id
     * @param path       拉起小程序页面的可带参路径，不填默认拉起小程序首页。对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
     * @param weChatCallback
     */
    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path, WeChatCallback weChatCallback) {
        // Replaces any pending login callback, so a login still waiting would report to this
        // callback instead.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
