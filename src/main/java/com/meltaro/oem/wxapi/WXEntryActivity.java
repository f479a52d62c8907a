/*
 * Handles the login, share and mini-program results that WeChat returns, and issues the login and
 * mini-program requests that lead to them. The static starters put the caller's WeChatCallback
 * into a static field and send a request through the OpenSDK. When WeChat reopens this activity,
 * onCreate hands the intent to IWXAPI.handleIntent, the SDK calls onResp, and onResp turns the
 * outcome into 1, 2 or 3 for the callback before finishing. The callback must be stored before the
 * response arrives, and a later starter call overwrites it.
 */
package com.meltaro.oem.wxapi;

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
     * Static so it survives from the starter call, made on the caller's side, to the activity
     * instance the SDK creates when WeChat replies.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true argument makes the SDK check the signature of the WeChat app that sent the
        // intent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent runs before super.onCreate, so onResp and its finish() run while the
        // activity is still being created.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    // 回调码：1 成功，2 拒绝，3 取消
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // ERR_AUTH_DENIED is -4, ERR_USER_CANCEL is -2 and ERR_OK is 0. Any other code falls to
        // default and reaches no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The null check means a denied login that arrives with no stored callback
                    // still shows a toast and finishes.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share outcomes are only shown as a toast and are never passed to the
                    // callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // Other response types reach the callback only when they are mini-program
                    // launches, and then with an empty message.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try covers only the login branch. A null weChatCallback here is caught
                    // and printed instead of crashing, but the same call in the mini-program
                    // branch below is not guarded.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The code from SendAuth.Resp becomes the message, so a successful login
                        // calls back(1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }

                break;
            default:
                break;
        }
        // Runs after every branch, including default, so each delivered response closes the
        // activity.
        finish();
    }

    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests access to the user's profile. WeChat echoes the state string
        // back in the response, but onResp ignores it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }


    /**
     * 调微信小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same request as the public overload without storing a callback, so any result
        // goes to the callback that was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        // The callback is set before sendReq so onResp can reach it when the launch result
        // returns.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path; //前面的打开的微信小程序指定页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
