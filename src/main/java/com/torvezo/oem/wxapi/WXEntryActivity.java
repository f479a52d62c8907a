/*
 * Handles the WeChat login, share and mini-program round trips. The static weChatBind and public
 * launchMiniProgram store the caller's WeChatCallback in a shared static field and send a request
 * through the SDK. When WeChat answers, this activity is started: onCreate hands its intent to the
 * SDK, and onResp maps the outcome to the callback and finishes. A login request carries a random
 * state, and onResp must see it echoed back before it passes the code on.
 */
package com.torvezo.oem.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by the static launchers and onResp. Each launch overwrites it, so only the most
     * recent caller receives a result.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Generator for the unpredictable bytes in each login state.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * State of the one pending login request. weChatBind sets it, and the first check in
     * isExpectedState clears it.
     */
    private static String authState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third argument turns on the SDK's signature check. handleIntent parses the intent
        // WeChat sent and calls onReq or onResp on this handler.
        IWXAPI handler = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        handler.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);

    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // Callback codes are 1 for success, 2 for denied and 3 for cancelled. Share responses only
        // show a toast and never reach the callback. Any other errCode skips every case and goes
        // straight to finish with no callback.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else {
                    // Mini-program launches report their result with an empty message.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        // A login result is accepted only when its state matches the one
                        // weChatBind stored. On a mismatch the break leaves the switch, so no
                        // callback runs, but the activity still finishes.
                        if (!isExpectedState(resp.state)) {
                            LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                            break;
                        }
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        //获取微信传回的code
                        String code = resp.code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        // The authorization code returned by WeChat becomes the callback message.
                        weChatCallback.back(1, code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
        }
        // Reached on every path, so the entry screen closes after each response.
        finish();
    }


    /*微信登录授权*/
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback){
        // Stored before sending so that onResp can reach it when the reply arrives.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the scope that includes the user's profile information.
        req.scope = "snsapi_userinfo";
        // A fresh state replaces any pending one, so only the latest login can succeed.
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    private static String newAuthState() {
        // The 16 random bytes become 32 lowercase hex digits after the 16-character prefix, giving
        // 48 characters in all. For example, a byte of -1 formats as ff and a byte of 10 as 0a.
        byte[] bytes = new byte[16];
        STATE_RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder("diandi_wx_login_");
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Reads and clears the stored state in one step, so each state can match at most once. With no
     * pending login, expected is null and every response is rejected.
     */
    private static boolean isExpectedState(String state) {
        String expected = authState;
        authState = null;
        return expected != null && expected.equals(state);
    }


    /**
     * Sends the same request as the public overload but leaves the stored callback unchanged.
     */
    private void launchMiniProgram(Context context, String wxAppId, String originId, String params) {

        // Created without the signature flag, unlike the login path.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = params;  //拉起小程序页面的可带参路径
        // Always targets the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String wxAppId, String originId, String params,  WeChatCallback callback) {
        // The callback later receives 1, 2 or 3 with an empty message when the launch response
        // returns.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = params;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
