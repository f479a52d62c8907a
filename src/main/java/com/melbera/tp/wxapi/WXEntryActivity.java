/*
 * Handles WeChat SDK replies for login, sharing and mini-program launches, reporting them through
 * toasts and one static callback. weChatBind and the static launchMiniProgram save the caller's
 * callback in weChatCallback and then send a request through a fresh IWXAPI. On return, the system
 * starts this activity, onCreate passes the intent to the SDK, and the SDK calls onResp. onResp
 * converts the error code and reply kind into a status for the callback and finishes. Because the
 * callback lives in one static field, it must be set before the reply, and each new request
 * displaces the previous one.
 */
package com.melbera.tp.wxapi;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the app id from resources, whatever id the request methods were given. handleIntent
        // parses the intent and calls back into onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        // No view is inflated; the activity only relays the reply and is closed by finish in
        // onResp.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests initiated from WeChat are only logged; no callback fires.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);

    }


    @Override
    public void onResp(BaseResp resp) {
        // The switch covers only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED. Any other code falls
        // through to finish with no toast and no callback.
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 回调状态：1 成功，2 拒绝，3 取消
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Login is detected by class. On success the SendAuth.Resp code becomes the
                // callback payload with status 1.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // No null check here. A null callback throws, the catch below prints the
                        // exception, and the code is lost after the toast has shown.
                        weChatCallback.back(1, code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share outcomes are toast-only and never call weChatCallback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序回调结果
                    // Unlike the login branch, the mini-program and cancel/deny branches are not
                    // wrapped in try; they skip a null callback instead, so finish still runs.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancel and deny for login hand the toast text to the callback as its second
                // argument, where success would hand over the code.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序回调结果
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序回调结果
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Reached after every reply, including unhandled codes, so the activity never stays open
        // after onResp.
        finish();
    }

    /**
     * Shared statically between the request methods, which run before this activity exists, and
     * onResp on the instance WeChat opens. It is overwritten by each request and never reset here,
     * so replies go to the most recently stored callback.
     */
    public static WeChatCallback weChatCallback;

    /**
     * 微信绑定授权登录
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        weChatCallback = callback;
        // true enables signature checking, and registerApp runs before the auth request goes out.
        final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxApi.registerApp(wxAppId);

        SendAuth.Req req = new SendAuth.Req();
        // Requests user-info scope. The fixed state value travels with the request, and onResp
        // does not inspect it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * 拉起微信小程序
     *
     * @param context
     * @param appId      AppID
     * @param miniAppId  小程序原始ID
     * @param miniAppUrl 小程序页面路径
     */
    private void launchMiniProgram(Context context, String appId, String miniAppId, String miniAppUrl) {
        // This variant neither sets weChatCallback nor calls registerApp, so its reply reaches
        // whichever callback was stored before.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniAppId; // 填小程序原始id
        req.path = miniAppUrl;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * 拉起微信小程序
     *
     * @param context
     * @param appId      AppID
     * @param miniAppId  小程序原始ID
     * @param miniAppUrl 小程序页面路径
     * @param callback
     */
    public static void launchMiniProgram(Context context, String appId, String miniAppId, String miniAppUrl, WeChatCallback callback) {
        // Stored first so that onResp, which identifies the reply by COMMAND_LAUNCH_WX_MINIPROGRAM
        // type rather than class, has a callback to report to.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniAppId; // 填小程序原始id
        req.path = miniAppUrl;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
