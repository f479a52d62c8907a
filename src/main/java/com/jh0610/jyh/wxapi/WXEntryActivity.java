/*
 * Handles WeChat sign-in and mini-program launches, reporting their results through a
 * WeChatCallback. weChatBind or the public launchMiniProgram saves the callback statically and
 * sends the request. When WeChat opens this activity, onCreate gives the intent to the SDK, which
 * calls onResp. A sign-in succeeds only if its returned state equals the single-use token made for
 * it, and onResp finishes the activity after each reply.
 */
package com.jh0610.jyh.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    /**
     * Set by the static starters and used by onResp. Only the most recently registered callback
     * receives replies.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Pending sign-in token. It is null until weChatBind runs, and onResp empties it as soon as a
     * successful sign-in reply is checked.
     */
    private static String authState;

    /**
     * Appends two hex digits per random byte to the prefix, giving 32 digits in all. For the byte
     * 0x0F it appends "0f".
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder("diandi_wx_login_");
        for (byte b : bytes) {
            // Masking with 0xF keeps both nibbles in 0 to 15 even when the byte is negative and
            // the shift copies sign bits.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing true makes the SDK verify the signature of the WeChat app that sent the intent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        // The SDK parses this intent and calls back into onReq or onResp.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+ resp.errCode+",resp.errStr="+resp.errStr);
        // The callback gets 1 on success, 2 on denial and 3 on cancellation. Share replies produce
        // toasts only. Other error codes reach finish without any callback.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Copying and then clearing the token makes it single-use. A null token or a
                    // different state ends the case with no toast or callback.
                    String expectedState = authState;
                    authState = null;
                    if (expectedState == null || !expectedState.equals(((SendAuth.Resp) resp).state)) {
                        LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                        break;
                    }
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Hands the sign-in code to the caller. If the toast or callback throws,
                        // the exception is printed and the activity still finishes.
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
        }
        // Runs after every reply, so this activity, which has no layout, always closes.
        finish();
    }
    /*授权接口*/
    public static void weChatBind(Context context, String appID, WeChatCallback weChatCallback) {
        // Replaces any earlier callback with this caller's.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each sign-in gets a new token, so only the latest request can be accepted.
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    /*打开小程序*/
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Sends the same request as the public overload, but leaves the callback unchanged.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Launches the release build of the mini program userName at path. onResp reports the outcome
     * by reply type with an empty message.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
