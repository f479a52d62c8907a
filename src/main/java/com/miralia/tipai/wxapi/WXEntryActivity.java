/*
 * Sends WeChat login and mini program launch requests, and receives their results along with share
 * results when WeChat opens this activity. weChatBind and the static launchMiniProgram store the
 * caller's callback in the shared static field and then send the request. When WeChat starts the
 * activity, onCreate hands the intent to the SDK, which calls onResp. onResp maps the error code
 * and response type to a callback code, shows a toast and finishes. Only one callback is held at a
 * time, so an earlier request still waiting for its answer loses its callback to any later one.
 */
package com.miralia.tipai.wxapi;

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
 * Target of the WeChat SDK for login, share and mini program results; the static weChatCallback is
 * set by weChatBind or the static launchMiniProgram before the request is sent, and a null
 * callback throws in onResp only for a successful mini program result.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every instance and every request. Each static helper overwrites it and nothing
     * here resets it after a response, so it keeps referring to the last caller.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the app id from resources, not the id given to weChatBind. handleIntent runs before
        // super.onCreate and dispatches to onReq or onResp on this instance. Without an
        // onNewIntent override, only the launching intent is processed.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxApi.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // Error codes other than the three cases below fall outside the switch, so no callback is
        // made and only finish runs.
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // callback codes: 1 success, 2 denied, 3 cancelled
        switch (resp.errCode) {
            // 发送成功
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {// 授权
                    // Any exception from the callback, including a NullPointerException when none
                    // is stored, is caught and printed, so a login success still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        // Passes the authorization code from the response, the same value logged
                        // just above.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {// 微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini program results are recognised by command type rather than by response
                    // class; success reports 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
            // 用户拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {// 授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial and cancellation check for a null callback and reuse the toast text
                    // as the message. Share results in every branch only show a toast and never
                    // call back.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {// 微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // 用户取消    
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {// 授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {// 微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
        }
        // Runs after every response regardless of code, so the activity closes once a result
        // arrives; onReq does not finish.
        finish();
    }

    //授权登录
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sending so the callback is ready when WeChat returns the result to onResp.
        WXEntryActivity.weChatCallback = weChatCallback;
        // The third argument turns on the SDK's app signature check, and registerApp precedes
        // sendReq.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fixed state string that onResp never compares with the response.
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * Builds the same request as the static overload below but does not touch weChatCallback, so
     * its result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appid, String username, String path) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appid);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; //填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appid, String username, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, creates the API without the signature flag and sends without
        // registerApp.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; //填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        wxApi.sendReq(req);
    }
}
