/*
 * Receives WeChat SDK results for login, share and mini program requests and passes them back to
 * the app through a static callback. A caller first runs weChatBind or the public
 * launchMiniProgram, which stores its WeChatCallback in the static field and sends the request to
 * WeChat. WeChat later opens this activity, whose onCreate gives the incoming intent to the SDK so
 * that onResp runs. onResp maps the SDK error code and response kind to a toast and a callback
 * code, then finishes the activity. Only one callback is held at a time, so a new request replaces
 * the listener of any earlier one.
 */
package com.garveno.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared between the static request starters and the activity instance WeChat opens later;
     * onResp reads it, so it must be set before a login or mini program response arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, not from the appId the caller used
        // to send the request; handleIntent parses the launching intent and dispatches it to onReq
        // or onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // callback codes: 1 = success, 2 = denied, 3 = cancelled; type 19 is a mini program launch
        switch (baseResp.errCode) {
            // Denied: an auth response toasts and reports code 2 with the toast text, a share
            // response only toasts, and a mini program response reports 2 with an empty message;
            // any other response kind does nothing here.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                }
                else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }
                else if (baseResp.getType() == 19) {
                    weChatCallback.back(2, "");
                }

                break;
            }
            // Cancelled follows the same pattern as denied, with code 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                }
                else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                else if (baseResp.getType() == 19) {
                    weChatCallback.back(3, "");
                }

                break;
            }
            // On success the auth code WeChat returned becomes the callback message; for example a
            // login that returns code "abc" calls back(1, "abc"). Shares never reach the callback
            // in any branch.
            case BaseResp.ErrCode.ERR_OK: {
                if (baseResp instanceof SendAuth.Resp) {
                    // The catch swallows any exception from the toast, log or callback, so the
                    // activity still reaches finish() below.
                    try {
                        // 用户同意
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                else if (baseResp.getType() == 19) {
                    weChatCallback.back(1, "");
                }

                break;
            }
        }
        // Runs after every switch outcome, including error codes the switch does not list, which
        // get no callback at all.
        finish();
    }

    /**
     * Starts a WeChat login by storing the callback, registering appId and sending an auth request
     * for the snsapi_userinfo scope; the result arrives later in onResp. The state string is
     * fixed, so every request carries the same value.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same request as the public overload below but leaves the static callback as it
     * is.
     */
    private void launchMiniProgram(Context context, String appId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        req.path = path;
        int type = 0;
        req.miniprogramType = type;
        api.sendReq(req);
    }

    /**
     * Opens the mini program named by originId at path after storing the callback, which onResp
     * calls with codes 1 to 3 and an empty message. Unlike weChatBind, it creates the API without
     * the extra flag and does not call registerApp.
     */
    public static void launchMiniProgram(Context context, String appId, String originId, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        req.path = path;
        int type = 0;
        req.miniprogramType = type;
        api.sendReq(req);
    }
}
