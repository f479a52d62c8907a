/*
 * Turns WeChat SDK responses to login, share and mini-program launch requests into toasts and
 * calls on a caller-supplied WeChatCallback. The static weChatBind and public launchMiniProgram
 * store the callback in the static field and then send their request. When this activity is
 * started with the response intent, onCreate passes it to the SDK, which calls onResp. onResp
 * picks an outcome by errCode and then by response kind, reports status 1 for success, 2 for
 * denial or 3 for cancellation, and finishes. The callback must be stored before the response
 * arrives, and each new request replaces the previous one.
 */
package com.brasario.tiepai.wxapi;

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
 * 微信授权回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatBind and the public launchMiniProgram; onResp calls it without a null check in
     * most branches, so a response arriving before either ran can throw.
     */
    public static WeChatCallback weChatCallback;

    /**
     * No layout is set, so nothing is shown. handleIntent parses the incoming intent and
     * dispatches it to onReq or onResp on this instance, and the true flag asks the SDK to check
     * the app signature.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 微信的回调
     *
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than success, user cancel and auth denied go to default, which reports
        // nothing to the callback and only finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 成功
                if (resp instanceof SendAuth.Resp) {
                    // 授权成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // On a successful login the authorization code itself becomes the callback
                        // message, with status 1; the log line records only that a code arrived.
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Only this auth branch is wrapped in try/catch, so a null callback here
                        // is swallowed, while the same null in most other branches escapes onResp.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        // Exceptions from the toast or the callback are printed and dropped, so
                        // control still reaches finish.
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //成功，展示成功页面
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results carry an empty message, so the caller tells them apart
                    // only by status: 1 success, 3 cancelled, 2 denied.
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Share responses in every errCode case only show a toast and never reach the
                    // callback.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //拒绝
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * Stores the callback first, so the activity instance later created for the reply can read it
     * from the static field. It then registers appId and sends a SendAuth request with the
     * snsapi_userinfo scope; the result reaches onResp as status 1 with the code, or as 2 or 3.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Opens the release build of the mini program named by originId after storing the callback.
     * Unlike weChatBind, it neither registers the app id nor asks for the signature check. The
     * outcome arrives in onResp with the mini-program launch type.
     */
    public static void launchMiniProgram(Context context, String appId, String originId, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
