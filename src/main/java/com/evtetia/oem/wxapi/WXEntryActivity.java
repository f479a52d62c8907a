/*
 * Serves as the activity WeChat returns to after a login authorization, a share or a mini-program
 * launch. The static helpers weChatBind and launchMiniProgram store a callback in a static field
 * and send a request through the SDK. When WeChat later starts this activity, onCreate hands the
 * intent to the SDK, which calls onResp. onResp turns the response's error code and kind into a
 * toast and/or a callback status (1 success, 2 denied, 3 cancelled), then closes the activity. The
 * static callback is the only link between the request side and the response side, so it has to be
 * set before the request goes out.
 */
package com.evtetia.oem.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
     * Set by weChatBind and the public launchMiniProgram before each request, then read by onResp
     * in the instance WeChat starts later. A newer request overwrites it, so only the most recent
     * caller is notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle bundle) {
        // Passing true as the third argument turns on signature checking. handleIntent then parses
        // the intent WeChat launched this activity with and dispatches it to onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 微信处理响应操作
     *
     * @param baseResp baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Only success, user cancel and auth denied are acted on. Any other code falls to default
        // and just closes the activity.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the authorization code from SendAuth.Resp. Any
                        // exception thrown here is caught and printed, so finish below still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                // Cancelling a login reports status 3 with the cancel text, for example back(3,
                // "授权取消"). A cancelled share only shows a toast.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // Denial maps to status 2. With the null check, a missing callback only means
                    // nobody is notified.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Reached by every branch, including unhandled codes, so the activity closes after each
        // response it receives.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param appId          app
     * @param context        activity
     * @param weChatCallback weChatCallback
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sendReq so the response activity can find it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app id with WeChat before the request is sent through the same api
        // instance.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for user-info authorization. The state string travels with the
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 拉起微信小程序
     */
    @SuppressWarnings("unused")
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }


    /**
     * Builds the same request as the private overload, but also stores the callback so onResp can
     * notify it.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
