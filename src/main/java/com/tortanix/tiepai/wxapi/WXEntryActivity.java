/*
 * Handles WeChat authorization and mini-program launches, and reports their outcome back to the
 * caller. The static starters save the caller's WeChatCallback in a static field and send a
 * request with the open SDK. WeChat then opens this activity, and onCreate passes the intent to
 * the SDK, which calls onResp. onResp turns the response into a toast and a callback code: 1 for
 * agreed, 2 for denied, 3 for cancelled. The callback has to be saved before the request goes out,
 * and a later request overwrites it.
 */
package com.tortanix.tiepai.wxapi;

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
 * 描述:WXEntryActivity 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Written by the static starters and read by the activity instance that WeChat creates later,
     * so only the most recent caller is notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent reads the intent WeChat launched this activity with and calls onReq or
        // onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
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
        // Branches on errCode and then on the response kind: SendAuth for login, SendMessageToWX
        // for sharing, or the mini-program launch type. Share responses only toast and never call
        // the callback. Codes other than these three reach no branch.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:  //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast or the callback are caught and printed so the
                    // activity still finishes. The SendAuth code goes to the callback as its
                    // message.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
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

        // Reached after every response, matched or not, so this activity always closes itself.
        finish();
    }


    /**
     * 微信授权
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback callback) {
        // Saves the callback first so that onResp can return 1 with the login code, or 2 or 3 with
        // a message.
        weChatCallback = callback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, appId, true);
        wxApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);

    }

    /**
     * 小程序跳转
     *
     * @param userName 小程序原始ID
     * @param path     小程序页面路径，开发者可以填空字符串
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Launches the release build of the mini-program without saving a callback, so its result
        // is sent to whichever callback is currently stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 小程序跳转
     *
     * @param userName 小程序原始ID
     * @param path     小程序页面路径，开发者可以填空字符串
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path,
                                         WeChatCallback callback) {
        // With the callback saved, onResp reports this launch as 1, 2 or 3 with an empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
