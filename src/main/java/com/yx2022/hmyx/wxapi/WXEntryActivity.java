/*
 * Receives the results of WeChat login, share and mini-program requests and turns them into toasts
 * and WeChatCallback calls. The static weChatBind and launchMiniProgram helpers store the caller's
 * callback in the shared static field and then send a SendAuth or WXLaunchMiniProgram request
 * through the SDK. When WeChat returns, this activity is started. onCreate passes the intent to
 * the SDK, which hands it to onResp. onResp maps the error code and request kind to callback code
 * 1 (success), 2 (denied) or 3 (cancelled) and then finishes the activity. Share results only show
 * a toast and never reach the callback.
 */
package com.yx2022.hmyx.wxapi;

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
 * It sets no layout; the activity only receives the SDK's dispatch and closes itself in onResp.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every caller and overwritten by each weChatBind or launchMiniProgram call, so only
     * the most recent request's callback receives a result. It must be set before a mini-program
     * response arrives, or onResp throws a NullPointerException.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle bundle) {
        // The app id is read from the wx_appid string resource, not from the id given to
        // weChatBind. The true argument turns on the SDK's signature check.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the result WeChat attached to the launching intent and passes it to
        // this activity's onReq or onResp.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged; nothing answers them, and this path does
        // not call finish.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }


    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // errCode selects the outcome and the response class or type selects the request kind. Any
        // other code falls to default, which gives no toast and no callback.
        switch (baseResp.errCode) {
            // A denied login reports code 2. Mini-program results are recognised by their command
            // type rather than their class.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            // A successful login passes the authorization code from SendAuth.Resp as the callback
            // message with code 1. A successful mini-program launch passes 1 with an empty
            // message.
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // An exception thrown by the toast or the callback is only printed, so onResp
                    // still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            // Example: the user backs out of the login page, so errCode is ERR_USER_CANCEL. The
            // response is a SendAuth.Resp, so the callback gets back(3, ...) with the same text as
            // the toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }
        // This runs for every response, including unhandled codes, so each delivery closes the
        // activity after one result.
        finish();
    }

    /**
     * The callback is stored before the request is sent so that the later onResp can reach it. The
     * SDK is created with a signature check and registered under the given appid.
     */
    public static void weChatBind(Context context, String appid, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);

        final SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for user-info authorization. state is a fixed value sent
        // with every login request, and onResp does not read it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * 通过SDK拉起微信小程序
     *
     * @param userName 要打开页面所属小程序的原始ID
     * @param path     要打开页面对应的路径
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path) {
        // This builds the same request as the public overload but stores no callback. Its response
        // therefore reaches whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 通过SDK拉起微信小程序
     *
     * @param userName 要打开页面所属小程序的原始ID
     * @param path     要打开页面对应的路径
     * @param callback 打开小程序回调
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path,
                                         WeChatCallback callback) {
        // The response returns to onResp as COMMAND_LAUNCH_WX_MINIPROGRAM with code 1, 2 or 3 and
        // an empty message. This SDK instance is created without a signature check and without
        // registerApp.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
