/*
 * Handles login and mini-program results from the WeChat SDK. The static weChatBind or
 * launchMiniProgram stores a WeChatCallback in a shared static field and sends a request through
 * an IWXAPI. WeChat then opens this Activity, onCreate passes the launching intent to
 * handleIntent, and the SDK calls onResp. onResp maps the response's error code and type to a
 * toast and a callback status, then finishes. Because the callback lives in one static field, each
 * new request replaces the previous one, so only the most recent caller is notified.
 */
package com.yk0317.yike.wxapi;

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
     * Written by the static request methods before sendReq and read by whichever instance receives
     * the response. It is never cleared, so it keeps its last value after the Activity finishes.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag asks the SDK to check the app signature. handleIntent parses the intent
        // and dispatches to onReq or onResp on this handler.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this,
                getString(R.string.wx_appid), true);
        mIWXAPI.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback status codes are 1 for success, 2 for denied and 3 for cancelled. Share
        // responses only show a toast, and any error code outside these three cases goes straight
        // to finish() with no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://授权成功
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Delivers the authorization code as the payload: an ERR_OK SendAuth.Resp
                        // yields back(1, code). The surrounding try catches any exception the
                        // toast or callback throws, so the Activity still reaches finish().
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1,"");
                }
                break;
        }
        // Runs for every response, handled or not, so the Activity never stays open after a
        // result.
        finish();
    }

    //微信登录
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // The callback is stored before sending so it is already in place when onResp fires.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // registerApp is called before sendReq, and scope snsapi_userinfo selects the user-info
        // authorization scope.
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    // 拉起微信小程序
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;//0正式、1测试、2体验版
        api.sendReq(req);
    }

    // 拉起微信小程序
    public static void launchMiniProgram(Context context, String appId, String userName, String path,
                                         WeChatCallback weChatCallback) {
        // The result arrives in onResp as a COMMAND_LAUNCH_WX_MINIPROGRAM response: ERR_OK gives
        // back(1, ""), denial gives back(2, "") and cancel gives back(3, "").
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;//0正式、1测试、2体验版
        api.sendReq(req);
    }

}
