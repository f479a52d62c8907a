/*
 * Starts WeChat login and mini-program launch requests, then receives their results when the
 * WeChat SDK opens this activity. The static weChatBind and launchMiniProgram methods first store
 * the caller's callback in the shared static field and then send the request. Later, onCreate
 * hands the incoming intent to the SDK, which calls back into onResp. There the error code and
 * response kind pick a toast and a callback code, and the activity then finishes. Because the
 * callback lives in one static field, a newer request replaces the callback of any request still
 * waiting for its result.
 */
package com.elravel.oem.wxapi;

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
     * Shared between the static request starters and the activity instance that receives the
     * result. It is set before sendReq so it is in place when onResp runs, and each new request
     * overwrites it.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource, not from the appId given to
        // weChatBind or launchMiniProgram.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the result carried by the launching intent and dispatches it to onReq
        // or onResp on this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 3 for a user cancel and 2 for a denial. ERR_COMM,
        // ERR_UNSUPPORT and any unlisted code only fall through to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // For login, the second callback argument is the authorization code from
                // SendAuth.Resp. An exception from the toast or the callback is caught and
                // printed, so finish() is still reached.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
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
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel and denial results check the callback for null before calling it.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
        }
        // Every response closes this activity, whether a branch handled it or not.
        finish();
    }

    /**
     * 微信登录
     *
     * @param activity
     * @param weChatCallback
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback weChatCallback) {
        // Stored before sending, because the result arrives in a separate activity instance that
        // can reach the caller only through this static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        // The app is registered with the SDK before the request is sent; both calls use the same
        // appId.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests user-info scope. The state value is echoed back by the SDK in the response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // Nothing is returned here; the outcome comes back later through onResp.
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//用户名
        req.path = path;//拉起的小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // The response is later matched in onResp by COMMAND_LAUNCH_WX_MINIPROGRAM, not by class.
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this uses the two-argument factory and does not call registerApp
        // before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//用户名
        req.path = path;//拉起的小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
