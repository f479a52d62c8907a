/*
 * Handles WeChat's replies to login, share and mini-program requests and reports them to a single
 * static WeChatCallback. weChatBind or the public launchMiniProgram first store the callback and
 * send a request. When WeChat opens this activity, onCreate passes its intent to the SDK. onResp
 * picks a branch by error code and then by reply class or type, showing a toast and reporting 1
 * for success, 2 for denial or 3 for cancel. Every onResp call ends with finish().
 */
package com.tallerix.oem.wxapi;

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
     * Set by weChatBind or launchMiniProgram before the request is sent; it stays null until one
     * of them runs, and a mini-program success arriving then throws in onResp.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //会接收到微信端的回调
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads the launching intent and calls onReq or onResp on this activity; with no
        // onNewIntent override, only the intent the activity was created with is handled.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {

        // WeChat-initiated requests are only logged; this path does not call finish().
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
        //微信端的请求回调
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Codes other than denial, cancel and success match no case, so the reply is dropped
        // without a toast or callback before finish().
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Share replies only get a toast in every branch; no branch passes them to the
                    // callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户成功授权
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // The code is handed over with status 1; a null weChatCallback makes this
                        // throw, and the catch below only prints the trace.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        finish();
    }

    /**
     * Starts WeChat login by storing the callback, registering the app id and sending a user-info
     * authorization request. onResp later delivers back(1, code), back(2, ...) or back(3, ...).
     * The field holds one callback, so a second call before the reply redirects the result to the
     * newer caller.
     */
    public static void weChatBind(Context context, String WX_APP_ID, WeChatCallback really_weChatCallback) {
        weChatCallback = really_weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);

        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String APP_ID, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;             //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback and requests the release build of the mini program given by userName,
     * opened at path; registerApp is not called and the signature-check flag is not passed, unlike
     * weChatBind.
     */
    public static void launchMiniProgram(Context context, String APP_ID, String userName, String path, WeChatCallback really_weChatCallback) {
        weChatCallback = really_weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;             //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
