/*
 * Runs WeChat login and mini-program launches and collects their results, plus share results,
 * through the WeChat open SDK. A static starter puts the caller's callback into a static field and
 * sends a request. WeChat then opens this activity, which hands the intent to the SDK so that
 * onResp is called. onResp maps the error code and response kind to a toast and a callback code (1
 * success, 2 denied, 3 cancelled), then finishes. The callback field is shared, so it must be set
 * before WeChat replies, and each start overwrites the previous one.
 */
package com.elvitor.tiepai.wxapi;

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
     * Written by weChatBind and the static launchMiniProgram, and read by onResp in a later
     * instance of this activity.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads the result from the launching intent and calls onReq or onResp on this
        // activity.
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
        // Codes other than denied, cancelled and OK skip straight to finish with no toast or
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The callback is called without a null check, so a starter such as weChatBind
                    // must have stored one before this response arrives.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast or callback are caught here, so the switch still
                    // breaks and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorization code from SendAuth.Resp is passed along with code 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and never reach the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs after the switch, so this activity lives only long enough to dispatch one result.
        finish();

    }

    public static void weChatBind(Context context, String appId, WeChatCallback wechatCallback) {
        // The callback is stored before sending because onResp will run in a different activity
        // instance.
        weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The true flag above requests the SDK's signature check, and the app id is registered
        // before the auth request is sent.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for user-info scope and sends a fixed state string with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type request as the static overload but does not replace
     * weChatCallback, so its result reaches whatever callback was stored last.
     */
    private void launchMiniProgram(Context context,String appId,String mUserName,String mPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mUserName; // 填小程序原始id
        req.path = mPath;       // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * Uses the two-argument factory and sends without calling registerApp. The result returns to
     * onResp typed as COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context,String appId,String mUserName,String mPath,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mUserName; // 填小程序原始id
        req.path = mPath;       // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
