/*
 * Receives WeChat results for login authorization, sharing and mini-program launches, and starts
 * the login and mini-program requests. weChatBind or the static launchMiniProgram saves a
 * WeChatCallback in a static field and sends a request to WeChat. When WeChat returns, this
 * activity starts, onCreate hands the intent to the SDK, and the SDK calls onResp. onResp reports
 * 1 for allowed, 2 for denied and 3 for cancelled, then finishes. Each callback call checks for
 * null first, so a result with no stored callback only shows its toast.
 */
package com.zalleza.oem.wxapi;

import android.annotation.SuppressLint;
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
     * Shared by both static starters and read in onResp; each new request overwrites the callback
     * left by the previous one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag asks the SDK to check the WeChat app's signature; the app id is read from
        // the wx_appid resource.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads WeChat's result from the launching intent and calls back into onReq or
        // onResp.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 处理微信发出的请求,仅记录日志
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 处理第三方应用发送到微信的消息，在该方法中处理微信回调的数据,并返回应用
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than these three match no case, so the activity finishes without notifying
        // anyone.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                // Login results are matched by response class, mini-program results by type; share
                // results only show a toast.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权 或 分享
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://允许授权 成功分享
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch is wrapped in try; an exception here is printed and the
                    // activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Success passes 1 and WeChat's authorization code; the mini-program
                        // success below passes 1 and an empty string.
                        if (weChatCallback != null) weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // The null check means a mini-program result that arrives before any starter
                    // call ends with a silent finish.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // No layout is set, so finishing returns straight to the screen that sent the request.
        finish();
    }

    public static void weChatBind(Context context, String appId, final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req1 = new SendAuth.Req();
        req1.scope = "snsapi_userinfo";
        // WeChat echoes state back in SendAuth.Resp.state, which onResp does not check.
        req1.state = "diandi_wx_login";
        api.sendReq(req1);
    }

    /**
     * Sends the same release-type request as the static overload but does not touch
     * weChatCallback, so a reply goes to the last stored callback, or to none.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @SuppressLint("WrongConstant")
    public static void launchMiniProgram(Context context, String appId, String userName, String path, final WeChatCallback weChatCallback) {
        // Stored before sendReq so that it is already set when WeChat's reply reaches onResp.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
