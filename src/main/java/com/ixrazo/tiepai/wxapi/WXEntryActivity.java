/*
 * Starts WeChat login authorization and mini-program launches, then handles WeChat's reply when
 * WeChat opens this activity. weChatBind and the public launchMiniProgram store the caller's
 * WeChatCallback in the static weChatCallback field before sending their request, so the later
 * onResp, running in a new activity instance, can reach it. onCreate passes the incoming intent to
 * the SDK, which calls onReq or onResp. onResp turns the error code and response kind into a toast
 * and a callback code (1 agreed, 2 denied, 3 cancelled), then finishes the activity.
 */
package com.ixrazo.tiepai.wxapi;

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
     * This is static because the instance WeChat starts with the reply is not the object that sent
     * the request. Each bind or launch call overwrites the callback left by the previous one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id comes from the wx_appid resource, and true asks the SDK to check WeChat's
        // signature. handleIntent calls onReq or onResp on this instance.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        // app发送消息给微信，处理返回消息的回调
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than the three cases below skip the switch with no toast or callback,
        // but the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝了授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意了
                if (resp instanceof SendAuth.Resp) {
                    // If weChatCallback is null, the NullPointerException from back is caught here
                    // after the toast, so control still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Code 1 carries the authorization code from SendAuth.Resp as its message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消了
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
        }
        // Reached on every path through the switch, so the activity closes once WeChat has
        // returned.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param context
     * @param weChatAppId
     * @param wcc
     */
    public static void weChatBind(Context context, String weChatAppId, WeChatCallback wcc) {
        weChatCallback = wcc;
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        mWxApi.registerApp(weChatAppId);
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info authorization. WeChat echoes the state string back in the
        // response, but onResp does not read it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWxApi.sendReq(req);
    }


    /**
     * Builds the same release-type request as the public overload but leaves weChatCallback as it
     * is. Any result therefore goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String weChatAppId, String sourceId, String url) {
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = sourceId; // 填小程序原始id
        req.path = url;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mWxApi.sendReq(req);
    }

    /**
     * 打开小程序
     *
     * @param context
     */
    public static void launchMiniProgram(Context context, String weChatAppId, String sourceId, String url, WeChatCallback wcc) {
        weChatCallback = wcc;
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = sourceId; // 填小程序原始id
        req.path = url;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        mWxApi.sendReq(req);
    }

}
