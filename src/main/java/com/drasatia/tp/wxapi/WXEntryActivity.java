/*
 * Runs WeChat login and mini-program launches through the WeChat open SDK and passes their results
 * back to the caller. A static starter stores the caller's WeChatCallback in the shared static
 * field and sends the request. WeChat later opens this activity, and onCreate hands the intent to
 * the SDK, which calls onResp. onResp turns the error code and response type into a toast and a
 * callback status (1 success, 3 cancel, 2 denied) and then finishes. A starter must run before the
 * response arrives, and each new request replaces the previous callback.
 */
package com.drasatia.tp.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram, and read by onResp in the separate
     * instance WeChat opens, so only the most recent caller gets a result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource; handleIntent reads the SDK data in
        // the launch intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only success, user cancel and auth denied have cases; any other code matches nothing and
        // goes straight to finish() with no callback. Example: a SendAuth.Resp with
        // ERR_USER_CANCEL shows a toast, calls back(3, ...) and then finishes.
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                // A login success passes the authorization code as the message with status 1; the
                // catch lets the method still reach finish() if the toast, log or callback throws.
                if (resp instanceof SendAuth.Resp) {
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

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");

                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");

                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }

        // Runs after every response, so the activity closes as soon as one result is handled.
        finish();
    }

    /**
     * 微信授权
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callBack) {
        // Set before sendReq so the later onResp, in another activity instance, finds this
        // caller's callback.
        weChatCallback = callBack;
        // 通过WXAPIFactory工厂，获取IWXAPI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);

        // 将AppId注册到微信
        api.registerApp(wxAppId);

        final SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";

        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String wxAppId, String originId, String path) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then sends a launch request for the mini program named by originId and
     * path; its result comes back through onResp by type and is reported as status 1, 3 or 2 with
     * an empty message.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String originId, String path, WeChatCallback callBack) {
        weChatCallback = callBack;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
}
