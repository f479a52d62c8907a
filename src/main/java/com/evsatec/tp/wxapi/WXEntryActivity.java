/*
 * Starts WeChat login and mini-program launches, then turns the result WeChat sends back to this
 * activity into a toast and a call on a shared static callback. weChatBind and the public
 * launchMiniProgram store the caller's callback in a static field and send their request.
 * weChatBind also stores a random state string. When WeChat opens this activity, onCreate hands
 * the intent to the SDK, which calls onResp. onResp checks the returned state for logins, reports
 * 1, 2 or 3 to the callback, and then finishes the activity.
 */
package com.evsatec.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.security.SecureRandom;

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
     * Set by each public static starter and read by onResp in a later activity instance. The last
     * starter called wins, so overlapping requests share one callback.
     */
    public static WeChatCallback weChatCallback;
    /**
     * State sent with the pending login request. onResp accepts a successful login only when the
     * response carries the same string, and clears it after one check.
     */
    private static String authState;

    protected void onCreate(Bundle savedInstanceState) {
        // Hands the launching intent to the SDK with this activity as the handler, which is how
        // onReq and onResp get called.
        WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true).handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes as the messages below treat them: 0 is success, -2 is cancel and -4 is
        // refusal. Any other code, such as -1, shows nothing and only finishes. The callback codes
        // are 1 for success, 2 for refusal and 3 for cancel.
        switch(resp.errCode) {
            case -4:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                }

                if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }

                // Responses of type 19 go to the callback with an empty message and no toast.
                if (resp.getType() == 19 && weChatCallback != null) {
                    weChatCallback.back(2, "");
                }
            // Case -4 has no break of its own, so it falls through to this shared break and then
            // reaches finish().
            case -1:
            default:
                break;
            case -2:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                }

                if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }

                if (resp.getType() == 19 && weChatCallback != null) {
                    weChatCallback.back(3, "");
                }
                break;
            case 0:
                if (resp instanceof SendAuth.Resp) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    String expectedState = authState;
                    // Cleared before the comparison so a state can match at most once; a repeated
                    // success response for the same login is ignored.
                    authState = null;
                    // A missing pending state or a different returned state skips the toast and
                    // the callback, and the activity still finishes.
                    if (expectedState != null && expectedState.equals(authResp.state)) {
                        try {
                            ToastHelper.INSTANCE.shortToast(this, "授权成功");
                            LogHelper.INSTANCE.i("data===", "===onResp===code received");
                            // If no callback is set this throws NullPointerException, which the
                            // catch below logs so that finish() still runs.
                            weChatCallback.back(1, authResp.code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
        }

        // Reached after each handled code, so the activity closes once the result has been
        // delivered.
        this.finish();
    }

    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback_) {
        weChatCallback = weChatCallback_;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Each request gets a fresh state that replaces any earlier one, so only the most recent
        // login can succeed.
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    /**
     * Returns a fixed prefix followed by 16 random bytes written as 32 lowercase hex digits. %02x
     * formats a Byte as unsigned, so byte -1 gives "ff" and byte 10 gives "0a".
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

    private void launchMiniProgram(Context context, String WxAppID, String WxUserName, String WxPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WxUserName;
        req.path = WxPath;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * Stores the callback for onResp, then asks WeChat to open the mini program named by
     * WxUserName at WxPath. Unlike weChatBind, it does not register the app id or set a state.
     */
    public static void launchMiniProgram(Context context, String WxAppID, String WxUserName, String WxPath, WeChatCallback weChatCallback_) {
        weChatCallback = weChatCallback_;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WxUserName;
        req.path = WxPath;
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
