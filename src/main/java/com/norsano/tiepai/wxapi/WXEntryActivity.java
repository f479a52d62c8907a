/*
 * Runs WeChat login and mini-program launches and passes WeChat's replies to a static callback.
 * weChatBind, or the public launchMiniProgram, stores the caller's callback and sends a request
 * through the WeChat SDK, and weChatBind also stores a fresh random state token. When WeChat
 * returns, it starts this activity, onCreate hands the intent to the SDK, and onResp turns the
 * error code and response kind into callback code 1, 2 or 3 before closing the activity. The
 * callback and token are static, so each new request replaces those of the one before.
 */
package com.norsano.tiepai.wxapi;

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

import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by weChatBind and launchMiniProgram and read in onResp, which runs in a different
     * activity instance; a later request overwrites an earlier caller's callback.
     */
    public static WeChatCallback weChatCallback;
    /**
     * State token of the pending login; null when none is pending or once a matching success has
     * been consumed.
     */
    private static String authState;

    /**
     * Builds the token from 16 random bytes, each written as two lowercase hex digits after a
     * fixed prefix, so 32 hex characters follow it; a byte of -1 becomes ff and 10 becomes 0a.
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder("diandi_wx_login_");
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),
                true);
        // The SDK parses the intent that WeChat started this activity with and calls onReq or
        // onResp on this handler.
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than denial, cancel and success match no case and go straight to
        // finish with no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://您拒绝了
                // Login results give code 2 for denial, 3 for cancel and 1 with the auth code for
                // success; type 19 responses use the same codes with an empty string, and share
                // responses only show a toast, so weChatBind or launchMiniProgram must have set
                // the callback first.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://您取消了
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://正常返回
                if (resp instanceof SendAuth.Resp) {//这个是授权的回调信息
                    String state = ((SendAuth.Resp) resp).state;
                    // A success counts only if its state equals the token weChatBind stored; with
                    // a null token, or a reply to an earlier request, it is logged and dropped
                    // with no callback.
                    if (authState == null || !authState.equals(state)) {
                        LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                        break;
                    }
                    // Clearing the token before the callback makes it single-use, so a repeated
                    // response with the same state fails the check above.
                    authState = null;
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
        }



        // Closes the activity after every response, whichever branch ran.
        finish();
    }

    /* 第一步:将appId通过IWXAPI注册到微信终端*/
    public static void weChatBind(Context context, String WX_APP_ID, WeChatCallback callback) {
        // Stored before the request is sent so that onResp can reach it when WeChat returns.
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each call makes a new token and replaces any pending one, so only the latest login's
        // reply passes the check in onResp.
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
        //进入微信后,后返回程序,会调用onResp(BaseRessp resp) 回调方法;

    }

    private void launchMiniProgram(Context context, String app_key, String WX_APP_ID, String pagePath) {
        //调起微信小程序 后台需是已发布的

        IWXAPI api = WXAPIFactory.createWXAPI(context, app_key);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WX_APP_ID;
        req.path = pagePath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Unlike weChatBind, it creates the API without registering the app ID and sets no state
     * token.
     */
    public static void launchMiniProgram(Context context, String app_key, String WX_APP_ID, String pagePath, WeChatCallback callback) {
        weChatCallback = callback;
        //调起微信小程序 后台需是已发布的
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_key);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WX_APP_ID;
        req.path = pagePath;
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
