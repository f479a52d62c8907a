/*
 * Sends WeChat authorization and mini program requests, and turns the responses WeChat delivers
 * back to this activity into toasts and callback codes. The static request methods store the
 * caller's callback in the shared static field before sending, because the response reaches a new
 * instance that WeChat starts. onCreate passes the launching intent to handleIntent, which
 * dispatches to onReq or onResp. onResp maps the error code and response kind to callback code 1
 * (success), 2 (denied) or 3 (cancelled), then finishes, so each instance handles one response.
 */
package com.lorrito.oem.wxapi;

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
     * Static so the static request methods can hand the callback to the instance that receives the
     * response; each new request replaces the previous one. Denied and cancelled results skip it
     * when it is null, but the success branches call it directly.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The app id comes from the wx_appid string resource; handleIntent reads the intent WeChat
        // sent and calls back into this activity as the event handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged, and nothing here finishes the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    //请求回调结果处理
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Error codes other than the three cases below, and response kinds matching no inner
        // branch, get no toast and no callback but still reach finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // For example, a SendAuth.Resp with ERR_AUTH_DENIED toasts and reports code 2 with
                // the same text, while a share response only toasts and never reaches the
                // callback.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions: an exception from the toast or callback
                    // is printed and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // The message passed on success is the authorization code from the
                        // response, so the caller gets 1 plus that code.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    // Type 19 success reports code 1 with an empty message and no toast.
                    weChatCallback.back(1, "");
                }
                break;
            // Cancellation follows the same three branches as denial but with code 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

        }
        // Finishing on every path closes this entry activity once its response has been handled.
        finish();
    }

    /**
     * Stores the callback first, then registers the given app id and sends an authorization
     * request with scope snsapi_userinfo. The state value is sent with the request, but onResp
     * never compares it. The result comes back through onResp as code 1 with the authorization
     * code, or as 2 or 3.
     */
    public static void weChatBind(Context context, String wxAppId_lab, WeChatCallback wechatCallback) {
        WXEntryActivity.weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId_lab, true);
        api.registerApp(wxAppId_lab);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";//官方说明：用于保持请求和回调的状态，授权请求后原样带回给第三方。
        api.sendReq(req);
    }

    /**
     * 打开小程序的指定路径，以微信开发者工具中的路径为准
     */
    private void launchMiniProgram(Context context, String wxAppId_lab, String origin_id, String path) {
        // Builds the same release-type mini program request as the static overload, but leaves
        // weChatCallback unchanged and, like it, sends without calling registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId_lab);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = origin_id; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Replaces the stored callback, then asks WeChat to open the release build of the mini program
     * named by origin_id at path. Unlike weChatBind, the api is created without the third argument
     * and registerApp is not called.
     */
    public static void launchMiniProgram(Context context, String wxAppId_lab, String origin_id, String path, WeChatCallback wechatCallback) {
        WXEntryActivity.weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId_lab);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = origin_id; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
