package com.solvitor.tiepai.wxapi;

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
 * <p>
 * 微信登录/分享
 * </p>
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatBind or the callback variant of launchMiniProgram before each request; onResp
     * reads it for auth and mini program results, so it must be non-null by then or the callback
     * call throws, except on denied and cancelled auth results, which skip it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(WXEntryActivity.this, getString(R.string.wx_appid), true);

        // handleIntent runs before super.onCreate, so onResp can call finish() before the activity
        // has finished being created.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * 发送到微信请求的响应结果
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Every response ends in finish(), so this activity shows no UI and only relays the
        // result.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        switch (baseResp.errCode) {
            // Callback codes used here: 1 agreed, 2 denied, 3 cancelled; share results only toast
            // and never reach the callback.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (baseResp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, so a null callback here is logged
                    // instead of crashing; the denied and cancelled auth branches check for null.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp resp = ((SendAuth.Resp) baseResp);
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + resp.code);
                        // The auth code is passed on as the second argument; for the other codes
                        // that argument is a message or empty.
                        weChatCallback.back(1, resp.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            // Other error codes skip the callback entirely, so a caller waiting on weChatCallback
            // gets no answer.
            default:
                break;
        }
        finish();
    }

    /**
     * 微信授权登录/绑定
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored in a static field, so a later request replaces the callback of one still pending.
        weChatCallback = callback;
        //配置好 App ID 之后，就可以通过如下方式向微信客户端发起请求：
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        //确保已经向微信注册
        api.registerApp(appId);

        //发送授权登录请求
        final SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "diandi_wx_login";
        //向微信发送请求
        api.sendReq(req);
    }

    /**
     * 微信启动小程序
     *
     * @param userName 原始id
     * @param path     小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Created without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        //打开正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 微信启动小程序
     *
     * @param appId    创建新的微信应用 id
     * @param userName 原始id
     * @param path     小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        // The callback gets 1, 2 or 3 from onResp, with an empty message, for mini program
        // results.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        //打开正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
