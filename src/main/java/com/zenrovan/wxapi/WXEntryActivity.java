/*
 * Requests WeChat login or a mini program launch, and receives the replies in an activity that
 * WeChat starts. The public static methods store a callback in a shared field and send a request.
 * onCreate hands the returned intent to the SDK, which calls onResp. onResp picks a branch from
 * the error code and reply type, shows a toast, reports a result code through the callback and
 * finishes the activity. A login reply is accepted only when its state equals the random value
 * made for the latest weChatBind call, and that value is cleared once it is accepted.
 */
package com.zenrovan.wxapi;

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

/**
 * 类 说 明：微信分享
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every request started from this class; each weChatBind or launchMiniProgram call
     * replaces it, so only the latest caller hears any reply. Denied and cancelled replies skip it
     * when unset, but a mini program success reply with no prior request throws.
     */
    public static WeChatCallback weChatCallback;

    /**
     * The state sent with the latest weChatBind request. It is set to null after a matching
     * success reply is accepted.
     */
    private static String authState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK reads WeChat's reply from the starting intent and calls onReq or onResp on this
        // activity.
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
        // Denied maps to 2, cancelled to 3 and OK to 1 for login and mini program replies. Share
        // replies only show a toast, and other codes only reach finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {//微信登录返回
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享返回
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {//小程序跳转返回
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                if (resp instanceof SendAuth.Resp) {//微信登录返回
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享返回
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {//小程序跳转返回
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://允许
                if (resp instanceof SendAuth.Resp) {//微信登录返回
                    try {
                        String state = ((SendAuth.Resp) resp).state;
                        // Rejects the reply when no login is pending or its state differs. break
                        // exits the switch, so finish runs without any callback.
                        if (authState == null || !authState.equals(state)) {
                            LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                            break;
                        }
                        // Clearing first makes the state single-use, so a duplicate reply is
                        // rejected.
                        authState = null;
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Reports the login code as the message. An exception is printed and
                        // swallowed, after which finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享返回
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {//小程序跳转返回
                    weChatCallback.back(1, "");
                }
                break;
            default://错误
                break;
        }
        finish();
    }

    /**
     * description 微信授权
     *
     * @param context
     * @param wxAppId
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A new state per call replaces the old one, so a reply to an earlier login request no
        // longer matches.
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    /**
     * Builds the fixed prefix plus 16 SecureRandom bytes, each written as two lowercase hex digits
     * (0x0a as "0a", -1 as "ff"), giving 48 characters.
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
     * 跳转小程序
     *
     * @param context
     * @param wxAppId   微信APP_ID
     * @param miniAppId 小程序ID
     * @param miniPath  小程序跳转地址
     */
    private void launchMiniProgram(Context context, String wxAppId, String miniAppId, String miniPath) {
        // Builds the same release-type request as the public overload but leaves weChatCallback as
        // it is, so the reply reports to the last stored callback.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniAppId;
        req.path = miniPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     *
     * @param context
     * @param wxAppId          微信APP_ID
     * @param miniAppId        小程序ID
     * @param miniPath         小程序跳转地址
     * @param wxResultCallback 微信对外回调
     */
    public static void launchMiniProgram(Context context, String wxAppId, String miniAppId, String miniPath, WeChatCallback wxResultCallback) {
        // Replacing the callback here redirects the result of any login still pending to this
        // caller.
        weChatCallback = wxResultCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniAppId;
        req.path = miniPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
