/*
 * Handles the WeChat open SDK login, share and mini-program responses. weChatBind or the public
 * launchMiniProgram first stores a WeChatCallback in a static field, then sends the request.
 * WeChat relaunches this activity, and onCreate hands its intent to the SDK, which calls onResp.
 * onResp reports auth and mini-program results to the callback as 1 (ok), 2 (denied) or 3
 * (cancel), only toasts for share results, and then finishes. The stored callback must be set by a
 * starter before the response arrives.
 */
package com.zx0406.zxc.wxapi;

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
 * 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static, so every instance shares it, and each new request overwrites it. onResp uses
     * whatever value is present when the response comes in.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from the wx_appid resource. handleIntent parses the WeChat intent and
        // dispatches to onReq or onResp with this activity as handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode +
                ",resp.errStr=" + baseResp.errStr);
        // Example: the user denies login, giving ERR_AUTH_DENIED with a SendAuth.Resp, so the
        // caller gets back(2, "拒绝授权"). A cancelled mini-program launch gives back(3, ""). Unlisted
        // errCodes skip straight to finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Class checks pick auth or share first; only then does getType test for a
                // mini-program response.
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // Forwards WeChat's authorization code as the message. The catch prints
                        // any exception so the flow continues to finish.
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
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }
        // Runs after every branch, so each delivered response closes the activity.
        finish();
    }

    /**
     * 微信授权登录
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // The callback is assigned before sendReq so the response handler finds it. The state
        // value is fixed here, and onResp never reads it.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);//拉起微信授权登录
    }

    /**
     * 拉起微信小程序
     */
    private void launchMiniProgram(Context context, String wxAppId, String originId, String appPath) {
        // Unlike the static overload, this one does not touch weChatCallback, so results go to the
        // last stored callback.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        req.path = appPath;
        req.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }

    /**
     * 拉起微信小程序
     *
     * @param context   上下文
     * @param wxAppId   微信APPID
     * @param originId  小程序原始id
     * @param appPath   需要跳转的小程序的页面路径
     * @param callback  回调
     */
    public static void launchMiniProgram(Context context, String wxAppId, String originId,
                                         String appPath, WeChatCallback callback) {

        // Results of this launch reach the callback as status 1, 2 or 3 with an empty string, and
        // no toast is shown.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        req.path = appPath;
        req.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }
}
