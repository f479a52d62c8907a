/*
 * Receives the results of WeChat login, sharing and mini program launches and relays them to the
 * caller. weChatBind or the public launchMiniProgram first stores a WeChatCallback in a static
 * field and sends the request. WeChat then starts this Activity, and the SDK routes the intent to
 * onResp. onResp maps the outcome to a toast and, for login or mini program responses, a callback
 * status of 1, 2 or 3 for success, denial or cancellation. The Activity finishes after each
 * response. A later request overwrites the single stored callback.
 */
package com.jaltetra.tp.wxapi;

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
 * 微信登录和分享功能
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 获取用户信息需要用到的回调接口
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent decodes the response WeChat put into the launch intent and calls onReq or
        // onResp on this Activity. The app id is read from the wx_appid resource.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than denied, cancelled and OK match no case, so they produce neither a toast
        // nor a callback before finish().
        switch (resp.errCode) {
            // For a denied login the caller gets (2, "拒绝授权"), and for a denied mini program launch
            // it gets (2, ""). A denied share shows only a toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // weChatCallback is static and set only by weChatBind or launchMiniProgram;
                    // without either call it is null and the result is dropped.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // A cancelled login gives (3, "授权取消") and a cancelled mini program launch gives (3,
            // ""). A cancelled share only shows a toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //授权成功
                if (resp instanceof SendAuth.Resp) {
                    // Only this success branch catches exceptions, so a failing or null callback
                    // is logged; the other branches skip a null callback.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The message is the authorization code that WeChat returned, so the
                        // caller receives (1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //启动小程序回调操作
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response, so this Activity never stays on screen; it also sets no layout
        // of its own.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param activity       activity 实例
     * @param appid          微信应用 ID
     * @param weChatCallback 请求结果回调处理
     */
    public static void weChatBind(Context activity, String appid, WeChatCallback weChatCallback) {
        // The static field is the only link between this caller and the separate Activity instance
        // WeChat launches later, so it has to be set before sendReq.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);
        // Registration with the supplied appid precedes the SendAuth request, which asks for the
        // snsapi_userinfo scope.
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     *
     * @param context activity 实例
     * @param appId   挂载小程序的appid
     * @param originalId  原始id（小程序 id）
     * @param path    拉起小程序页面的可带参路径
     */
    private void launchMiniProgram(Context context, final String appId, final String originalId, final String path) {

        // Unlike the static overload, this method leaves weChatCallback untouched. A response to
        // this launch reaches whatever callback is already stored, if any.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);   // 通过WXAPIFactory工厂，获取IWXAPI的实例
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId;  // 填小程序原始id
        req.path = path;         //拉起小程序页面的可带参路径
        req.miniprogramType = 0;//正式版
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     *
     * @param context        activity 实例
     * @param appId          微信应用 ID
     * @param originalId     原始id（小程序 id）
     * @param path           拉起小程序页面的可带参路径
     * @param weChatCallback 请求结果回调处理
     */
    public static void launchMiniProgram(Context context, final String appId, final String originalId, final String path, WeChatCallback weChatCallback) {
        // Replaces the stored callback, then sends the launch request with the two-argument
        // createWXAPI and no registerApp call.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);   // 通过WXAPIFactory工厂，获取IWXAPI的实例
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId;  // 填小程序原始id
        req.path = path;         //拉起小程序页面的可带参路径
        req.miniprogramType = 0;//正式版
        api.sendReq(req);
    }

}
