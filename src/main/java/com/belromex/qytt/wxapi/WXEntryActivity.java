/*
 * Connects the app to WeChat for login and mini program launches. The static weChatBind and
 * launchMiniProgram methods store the caller's WeChatCallback in a static field and send a request
 * through the WeChat SDK. WeChat later starts this activity with the reply, which onCreate passes
 * to the SDK so that onResp runs. onResp turns the reply into a toast and a callback code (1
 * success, 2 denied, 3 cancelled), then finishes.
 */
package com.belromex.qytt.wxapi;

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
     * Written just before each login or mini program request is sent and read by the activity
     * instance WeChat starts later; each new request replaces the stored callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // IWXAPI 是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent decodes the reply in the launching intent and calls onReq or onResp on this
        // object, so onResp and its finish() run before super.onCreate.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than these three match no case, for example a send failure: nothing is
        // toasted or reported, and the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if weChatCallback was never set, for example when a login reply
                    // arrives without weChatBind having run in this process.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // A successful login passes the authorization code from SendAuth.Resp as the message,
            // as in back(1, code).
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is caught and printed, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        finish();
    }

    /**
     * 登录
     */
    public static void weChatBind(Context context, String appId, WeChatCallback mWeChatCallback) {
        // The callback must be stored before sendReq, because the reply arrives in a separate
        // activity instance that can only reach it through this field.
        weChatCallback = mWeChatCallback;
        // IWXAPI 是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // 将该app注册到微信
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile. WeChat returns the state string
        // unchanged in SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
    /**
     * 调起小程序
     */
    private void launchMiniProgram(Context context, String appId, String originId, String extraData) {
        // Signature checking is off and the app is not registered here. This overload also leaves
        // weChatCallback unchanged, so its reply reaches whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;//小程序原始ID
        req.path = extraData;//拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * 调起小程序
     */
    public static void launchMiniProgram(Context context, String appId, String originId, String extraData, WeChatCallback mWeChatCallback) {
        // The reply to this request comes back to onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM
        // and reaches this callback as 1, 2 or 3 with an empty message.
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;//小程序原始ID
        req.path = extraData;//拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
