/*
 * Receives WeChat login, share and mini-program results, and starts login or mini-program
 * requests. The static helpers weChatBind and launchMiniProgram store the caller's WeChatCallback
 * in a static field, then send a request through the WeChat SDK. WeChat later opens this activity,
 * and onCreate hands the incoming intent to the SDK, which calls onResp. onResp maps the error
 * code and response kind to a toast and a callback code (1 success, 2 denied, 3 cancelled) and
 * then finishes. A helper has to run before the result arrives, because the callback is only
 * reachable through that static field.
 */
package com.cyrorel.oem.wxapi;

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
     * Shared by every instance and overwritten by each weChatBind or public launchMiniProgram
     * call, so only the most recent request's callback sees a result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag asks the SDK to check WeChat's signature; the app id comes from resources,
        // not from the id the helpers were given.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the result WeChat placed in the intent and dispatches it to onReq or
        // onResp; no content view is set, so this activity only relays the result.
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
        // Codes without a case here, such as ERR_SENT_FAILED, skip the switch with no toast or
        // callback, just like ERR_COMM and ERR_UNSUPPORT.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Only the login branch catches exceptions; the mini-program branch here skips a null
                // static callback, while those in later cases call it unguarded and throw if it is null.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On login success the callback gets 1 and the authorization code WeChat
                        // returned in SendAuth.Resp.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        // Mini-program results carry no payload, so every branch passes an empty
                        // string.
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    // Cancellation reports 3 with the same text as the toast; denial below reports
                    // 2.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
        }
        // Runs after every case that returns normally, including codes that match no case, so the
        // activity never stays on screen after a result.
        finish();

    }

    /**
     * 微信授权绑定
     *
     * @param context
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // The callback must be stored before sendReq, since the result comes back through a new
        // activity instance that finds it only through this static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        // The id is registered with WeChat first; scope snsapi_userinfo asks for user-profile
        // authorization, and state is an opaque value WeChat hands back with the response.
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // sendReq only passes the request to WeChat; the outcome arrives later in onResp.
        wxapi.sendReq(req);
    }

    /**
     * 跳转到微信小程序
     *
     * @param context   上下文
     * @param appId     应用的 AppID
     * @param userName  小程序的原始 ID
     * @param extraData 拉起小程序页面的路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String extraData) {

        // This instance variant stores no callback and calls no registerApp; its result still
        // reaches onResp and goes to whichever callback is currently stored.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // 填小程序原始id
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = extraData;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 跳转到微信小程序
     *
     * @param context   上下文
     * @param appId     应用的 AppID
     * @param userName  小程序的原始 ID
     * @param extraData 拉起小程序页面的路径
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String extraData,
                                         WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Uses the two-argument createWXAPI and skips registerApp, unlike weChatBind.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // 填小程序原始id
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.path = extraData;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        // The reply comes back with type COMMAND_LAUNCH_WX_MINIPROGRAM, which onResp uses to
        // choose the mini-program branch.
        api.sendReq(req);
    }


}
