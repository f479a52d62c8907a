/*
 * Starts WeChat login, sharing and mini-program launches and hands their results back to the app.
 * The static launchers weChatBind and launchMiniProgram record a callback, and for login a random
 * state, in static fields before sending a request. WeChat then opens this activity; onCreate
 * gives the intent to the SDK, which calls onResp. onResp verifies the login state and maps the
 * outcome to 1 (success), 2 (denied) or 3 (cancelled) for the callback. It shows toasts for login
 * and share results and finishes the activity at the end.
 */
package com.eltelin.tiepai.wxapi;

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
 * 微信登录授权回调类
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the static launchers and the Activity instance the WeChat app opens share one
     * callback; each launcher overwrites it, so only the most recent caller is told, and onResp
     * checks it for null only on cancel and denial.
     */
    public static WeChatCallback weChatCallback;//回调

    /**
     * Pending login state. weChatBind writes it, and isExpectedState clears it on the first match,
     * so the same state can be accepted only once.
     */
    private static String authState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent from WeChat and dispatches it to onReq or onResp on this
        // handler.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged; no reply is sent.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Codes other than the three cases below fall through without any callback, but finish()
        // still runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://成功
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    // A mismatched or already-consumed state breaks out of the switch without
                    // notifying the callback or showing a toast.
                    if (!isExpectedState(((SendAuth.Resp) resp).state)) {
                        LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                        break;
                    }
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // The callback receives the authorization code as its message with result
                        // 1. The catch stops an exception from the toast or the callback from
                        // propagating out of onResp.
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        //取的code
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // For a mini-program launch, success carries an empty message.
                    weChatCallback.back(1, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    //取消授权
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝
                //用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    //拒绝授权
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every response, so the activity closes as soon as the result is handled.
        finish();
    }

    /**
     * 拉起微信授权登录
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Set before sendReq so onResp finds this callback when WeChat returns.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final SendAuth.Req req1 = new SendAuth.Req();
        req1.scope = "snsapi_userinfo";
        // Each call generates a new state and replaces any pending one, so only the most recent
        // login attempt's response passes the check.
        authState = newAuthState();
        req1.state = authState;
        api.sendReq(req1);
    }

    /**
     * Returns 32 lowercase hex characters from 16 SecureRandom bytes. %02x pads each byte to two
     * digits, so byte 5 gives "05" and byte -16 gives "f0".
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * True only if a state is pending and equals the received one. No pending state or a null
     * argument gives false, and a mismatch keeps the pending state.
     */
    private static boolean isExpectedState(String state) {
        String expected = authState;
        if (expected != null && expected.equals(state)) {
            authState = null;
            return true;
        }
        return false;
    }


    private void launchMiniProgram(Context context, String appId, String mUserName, String mPath) {
        //第一个参数是上下文Context，第二个参数是你的appId
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mUserName;
        req.path = mPath;//拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);//后续操作会回调

    }

    /**
     * 拉小程序(有回调)
     */
    public static void launchMiniProgram(Context context, String appId, String mUserName, String mPath, WeChatCallback callback) {
        // Overwrites any earlier callback; the later response reaches it through onResp with 1, 2
        // or 3 and an empty message.
        weChatCallback = callback;
        //第一个参数是上下文Context，第二个参数是你的appId
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mUserName;
        req.path = mPath;//拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);//后续操作会回调

    }


}
