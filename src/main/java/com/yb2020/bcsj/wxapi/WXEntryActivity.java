/*
 * Handles the results of WeChat login, sharing and mini-program launch requests. The static
 * weChatBind and public launchMiniProgram methods store the caller's WeChatCallback in a shared
 * static field and send a request through the WeChat SDK. WeChat later starts this activity;
 * onCreate hands the intent to the SDK, which calls onResp. onResp turns the error code and
 * response kind into a toast and a callback code (1 success, 2 denied, 3 cancelled), then closes
 * the activity. Because the callback is a single static field, a sender must run before its
 * response arrives, and only the most recently stored callback receives results.
 */
package com.yb2020.bcsj.wxapi;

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
     * Written by the static senders and read by whichever instance WeChat starts. Each weChatBind
     * or public launchMiniProgram call overwrites it, so a newer request takes over the receiver
     * of an older pending one.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, not from the appId passed to the
        // senders. handleIntent reads the intent that WeChat delivered and calls onReq or onResp
        // on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + resp.errCode + ",resp.errStr="
                + resp.errStr);
        // Codes other than cancel, denied and OK get no toast and no callback, but still reach
        // finish() below. SendAuth is tested before SendMessageToWX, and mini-program results are
        // matched by getType() because they have no instanceof branch.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Code 3 means cancelled. Login results reuse the toast text as the callback
                    // message.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results send an empty message. Share results never reach the
                    // callback in any branch.
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Code 2 means denied.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //成功
                if (resp instanceof SendAuth.Resp) {
                    //授权登录回调
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Code 1 comes with the authorization code carried by the SendAuth
                        // response. The surrounding catch prints any exception from the toast or
                        // the callback, so finish() still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享回调
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response, whatever its code, so the activity closes once a result is
        // handled.
        finish();
    }

    /**
     * Starts WeChat login. The callback is stored first so it is in place when onResp runs. The
     * method registers appId with WeChat, then requests the snsapi_userinfo scope. WeChat returns
     * the fixed state value in the response, but onResp does not check it.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same mini-program request as the static overload but leaves weChatCallback
     * unchanged. Its result therefore goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appId,String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback and then opens the release build of the mini program named by originId.
     * This overload does not call registerApp. The result returns through onResp as a
     * COMMAND_LAUNCH_WX_MINIPROGRAM response.
     */
    public static void launchMiniProgram(Context context, String appId,String originId, String path,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
