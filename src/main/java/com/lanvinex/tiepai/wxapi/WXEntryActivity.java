/*
 * Handles the WeChat SDK's responses to login authorization, message sharing and mini-program
 * launches, and it also starts login and mini-program requests. weChatBind and the static
 * launchMiniProgram save the caller's WeChatCallback in a static field and send a request through
 * an IWXAPI. When WeChat returns, onCreate hands the intent to the SDK, which calls onResp. Login
 * also saves a one-time random state that a successful response must match before its
 * authorization code reaches the callback. The activity finishes after every response.
 */
package com.lanvinex.tiepai.wxapi;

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

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 微信分享
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * One field shared by all starters, so each new request replaces it and only the latest caller
     * hears back. It is static because the response arrives in a new activity instance.
     */
    public static WeChatCallback weChatCallback;

    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    /**
     * Written by weChatBind and reset by the first login response that matches it.
     */
    private static String loginState;

    /**
     * Returns true only when a state is pending and equals the given one, then clears it, so the
     * same state cannot be accepted twice. A null or different state returns false and keeps the
     * pending value.
     */
    private static boolean isExpectedState(String state) {
        String expected = loginState;
        if (expected == null || !expected.equals(state)) {
            return false;
        }
        loginState = null;
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*微信分享*/
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads the intent and calls onReq or onResp on this handler.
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
        // Codes sent to the callback are 1 for success, 2 for denied and 3 for cancelled. Share
        // responses only show a toast. Error codes outside the three cases go straight to finish
        // without a callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The callback is skipped when no starter has registered one.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");//回调用
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program responses carry no data, so the message is empty.
                    if (weChatCallback != null) weChatCallback.back(2, "");//回调用
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消了授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");//回调用
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");//回调用
                }

                break;
            case BaseResp.ErrCode.ERR_OK://用户同意授权

                if (resp instanceof SendAuth.Resp) {//微信登录
                    // A mismatched or already used state is logged and dropped. The break exits
                    // the switch, so the activity still finishes but the callback gets nothing.
                    if (!isExpectedState(((SendAuth.Resp) resp).state)) {
                        LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                        break;
                    }
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);

                        // The authorization code is the payload that goes with code 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);//回调用

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//微信好友分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//微信小程序
                    weChatCallback.back(1, "");//回调用
                }

                break;
        }
        // Runs for every response, so the entry screen always closes.
        finish();

    }


    /**
     * 微信登录
     *
     * @param context  上下文
     * @param wx_appid 微信appId
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback weChatCallback) {
        // Must be set before sendReq, because the response is handled by another activity instance
        // that reads this field.
        WXEntryActivity.weChatCallback = weChatCallback;

        final IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);
        //微信登录授权
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // 130 random bits written in base 32 give at most 26 digits (130 / 5), or fewer when the
        // leading bits are zero. The prefixed value is kept for isExpectedState.
        loginState = "diandi_wx_login_" + new BigInteger(130, STATE_RANDOM).toString(32);
        req.state = loginState;
        api.sendReq(req);
    }


    //唤起微信小程序
    private void launchMiniProgram(Context context, String WX_APPID, String userName, String path) {
        // Sends the same launch request as the static overload without changing the stored
        // callback.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


    public static void launchMiniProgram(Context context, String WX_APPID, String userName, String path, WeChatCallback weChatCallback) {
        // Replaces the callback so that onResp reports this launch with code 1, 2 or 3.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Targets the released build of the mini program at the given path.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


}
