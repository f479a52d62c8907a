/*
 * Handles WeChat's replies to authorization, share and mini-program launch requests, reporting
 * them through toasts and a WeChatCallback. weChatBind and launchMiniProgram put the caller's
 * callback into a static field and send the request via the WeChat SDK. When WeChat returns, it
 * starts this activity; onCreate passes the intent to the SDK, which calls onResp, and onResp
 * reports to the stored callback, then finishes. A later send replaces the field, so the callback
 * of the newest request is the one a reply reaches.
 */
package com.solrator.oem.wxapi;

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
 * The static field is the only link between the senders and the instance WeChat creates, so it
 * must be set before any request.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by weChatBind or launchMiniProgram before a request is sent; a response arriving while
     * it is still null may throw here.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads the reply out of the launching intent and calls onReq or onResp on this
        // activity.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // 回调 成功失败的数据
        switch (baseResp.errCode) {
            // Maps WeChat's result to callback codes 1 success, 2 denied, 3 cancelled; share
            // replies toast only, and an errCode matching no case just falls through to finish().
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Only this cancel path checks for a null callback; the others call it
                    // directly.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意授权
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        //这里拿到了授权的code 根据自己的需求再进行扩展
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // Passes the authorization code on; any exception here is printed and
                        // swallowed, so finish() still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }

                break;
        }
        // The activity never sets a layout, so it closes once the reply is handled.
        finish();
    }


    public static void weChatBind(final Context context, final String appId, WeChatCallback scallback) {

        // Assigned before sendReq so onResp finds it when the reply arrives.
        weChatCallback = scallback;
        //初始化一个 WXAPI 实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        //将应用的appId注册到微信
        api.registerApp(appId);
        //发送授权
        SendAuth.Req req = new SendAuth.Req();
        //授权范围
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "diandi_wx_login";
        //发送
        api.sendReq(req);
    }
    /**
     * Builds the same launch request as the static overload but keeps the current weChatCallback,
     * so the reply goes to the last stored callback.
     */
    private void launchMiniProgram(Context context,String APP_ID,String miniId,String path) {
        //初始化一个 IWXAPI 对象
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        //填写你要跳转的微信小程序的原始id
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId;
        req.path = path;
        //如果是正式版就用默认值（0），体验版传入1，开发版传入2
        req.miniprogramType = 0;
        api.sendReq(req);
    }
    /**
     * Creates the API without the third flag and without registerApp, unlike weChatBind; replies
     * come back with an empty message.
     */
    public static void launchMiniProgram(Context context,String APP_ID,String miniId,String path,WeChatCallback wallback) {
        weChatCallback = wallback;
        //初始化一个 IWXAPI 对象
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        //填写你要跳转的微信小程序的原始id
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId;
        req.path = path;
        //如果是正式版就用默认值（0），体验版传入1，开发版传入2
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
