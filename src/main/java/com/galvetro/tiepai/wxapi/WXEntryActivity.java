/*
 * Handles the results of WeChat login, share and mini-program requests. The static weChatBind and
 * launchMiniProgram send a request through the SDK. WeChat later starts this activity: onCreate
 * hands the intent to the SDK, and the SDK calls onResp, which shows a toast, reports a code to
 * the callback and finishes. The two sides meet only through static fields. weChatCallback is set
 * by the starters and read by onResp. authState is issued by weChatBind and consumed by onResp. A
 * starter must therefore run before its response arrives, and a newer starter replaces the older
 * callback.
 */
package com.galvetro.tiepai.wxapi;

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

import java.security.SecureRandom;

/**
 * 微信登陆回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Receives 1 for success, 2 for denial and 3 for cancel, along with the login code, a message
     * or an empty string.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Token of the pending login request; null when none is pending or once onResp has checked it.
     */
    private static String authState;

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

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than these three match no case, so nothing is reported and the activity
        // simply finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户同意
                //跳转微信回来的监听
                if (resp instanceof SendAuth.Resp) {
                    // A login response whose state is mismatched, repeated or unexpected is
                    // dropped without any toast or callback.
                    if (consumeAuthState(((SendAuth.Resp) resp).state)) {
                        // Exceptions from the toast or the callback are only printed, so finish
                        // below still runs.
                        try {
                            ToastHelper.INSTANCE.shortToast(this, "授权成功");
                            LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                            weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //分享到微信的监听
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                //跳转微信回来的监听
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                    //分享到微信的监听
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                //跳转微信回来的监听
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                    //分享到微信的监听
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        finish();
    }

    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mIWXAPI.registerApp(wxAppId);
        SendAuth.Req sendAuth = new SendAuth.Req();
        sendAuth.scope = "snsapi_userinfo";
        // Each call replaces the previous token, so only the latest login request can pass the
        // check in onResp.
        authState = newAuthState();
        sendAuth.state = authState;
        mIWXAPI.sendReq(sendAuth);
    }

    /**
     * Returns a fixed prefix followed by 16 random bytes as 32 lowercase hex digits. For example,
     * bytes 0x0a and -1 append "0aff", because the format prints a negative byte as its unsigned
     * value.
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

    /**
     * Reads and clears the token in one step, so each token matches at most once. With authState =
     * T, a first call with T returns true and a second call with T returns false.
     */
    private static boolean consumeAuthState(String state) {
        String expected = authState;
        authState = null;
        return expected != null && expected.equals(state);
    }

    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Also stores the callback, which onResp then calls with an empty payload; the release build
     * of the mini program is always opened.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
