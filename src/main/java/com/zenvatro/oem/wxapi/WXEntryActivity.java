/*
 * Handles WeChat's replies to login, share and mini-program requests, turning them into toasts and
 * calls on one shared static WeChatCallback. weChatBind and the public launchMiniProgram store the
 * caller's callback and send a request through the WeChat SDK. When WeChat returns, onCreate
 * passes the intent to the SDK, which dispatches it to onReq or onResp. onResp reports login and
 * mini-program outcomes as status 1 for success, 2 for denial and 3 for cancel, only shows a toast
 * for shares, and then closes the activity. A later request overwrites the single static callback,
 * replacing the callback of any earlier one still waiting.
 */
package com.zenvatro.oem.wxapi;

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
     * Assigned by weChatBind and the public launchMiniProgram and read in onResp; it is never
     * reset, so it keeps the most recent callback.
     */
    public static WeChatCallback weChatCallback;

    /**
     * The SDK dispatch happens before super.onCreate, so onResp and its finish run during
     * creation; no content view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //获取微信接口实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        //获取intent传递过来的消息，并分发消息结果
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
        // Only three codes are handled; any other errCode skips every toast and callback and just
        // finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful login passes the authorization code as the message with status 1.
                // The catch absorbs any exception from the toast or the callback, so finish is
                // still reached.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享的回调信息
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    //小程序的回调信息
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            // The cancel and denial branches check the callback for null, so a reply with no
            // stored callback still shows its toast and finishes.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    //用户主动取消调用登录，返回错误
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //用户取消调用分享，返回错误
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    //小程序的回调信息
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    //用户拒绝授权，返回错误
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //用户拒绝分享，返回错误
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    //小程序的回调信息
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Every response ends here, so the activity closes after one reply regardless of its code.
        finish();
    }

    /**
     * Starts WeChat login by storing the callback, registering appID and requesting the
     * snsapi_userinfo scope with a fixed state string. The outcome arrives in onResp as status 1
     * with the code, 2 for denial, or 3 for cancel.
     */
    public static void weChatBind(Context act, String appID, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(act, appID, true);
        iwxapi.registerApp(appID);//注册appid
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * Opens the release build of mini program miniId at pagePath; unlike weChatBind, registerApp
     * is not called. Success is reported as status 1 with an empty message.
     */
    public static void launchMiniProgram(Context act, String appID, String miniId, String pagePath, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(act, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 填小程序原始id
        req.path = pagePath; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }

    /**
     * 拉起小程序
     */
    private void launchMiniProgram(Context act, String appID, String miniId, String pagePath) {
        // Builds the same request as the public overload but does not set weChatCallback, so a
        // reply is reported to the callback stored last.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(act, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniId; // 填小程序原始id
        req.path = pagePath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

}
