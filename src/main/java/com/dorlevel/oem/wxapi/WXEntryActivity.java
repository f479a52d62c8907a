/*
 * Receives WeChat Open SDK results for login authorization, message sharing and mini-program
 * launches, and also sends the login and mini-program requests. The static entry points store the
 * caller's WeChatCallback in a shared static field and then send a request through a newly created
 * IWXAPI. When WeChat starts this activity, onCreate hands the intent to the SDK, which calls
 * onResp. onResp turns each result into a toast, a callback status (1 success, 2 denied, 3
 * cancelled) or both, and then finishes the activity. Each request overwrites the static field, so
 * the callback used at response time is the one the latest request stored.
 */
package com.dorlevel.oem.wxapi;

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
     * Set by weChatBind and the static launchMiniProgram before each request, and read in onResp;
     * shared by all instances.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the SDK instance from the app id string resource; handleIntent parses the
        // launching intent and calls onReq or onResp on this handler.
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
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="
                + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Dispatches first on the SDK error code, then on the kind of response. Login (SendAuth)
        // results get a toast and a callback, share (SendMessageToWX) results get only a toast,
        // and mini-program results get only a callback with an empty message. For example, a login
        // with ERR_USER_CANCEL gives back(3, ...), while a share with ERR_OK only shows a toast.
        // Other codes reach the empty default.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
            }
            break;
            case BaseResp.ErrCode.ERR_OK: {
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast, the cast or the callback is printed and
                    // swallowed, so control still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");

                        SendAuth.Resp response = (SendAuth.Resp) resp;
                        // The authorization code from WeChat is passed to the callback as the
                        // message, with status 1.
                        String code = response.code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code="
                                + code);
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
            }
            break;
            default: {
            }
        }
        // Every path, including unhandled codes, finishes the activity once the SDK callback has
        // been processed.
        finish();
    }

    /**
     * Starts a WeChat login: it stores the callback, registers appID with the SDK and sends an
     * auth request with a fixed scope and state. The result comes back to onResp as a
     * SendAuth.Resp.
     */
    public static void weChatBind(Context context, String appID, WeChatCallback wcb) {
        weChatCallback = wcb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same request as the static overload below, but does not store a callback, so any
     * response is reported to the callback already held.
     */
    private void launchMiniProgram(Context context, String appID, String oriId, String payUrl) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oriId;
        req.path = payUrl;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Stores the callback, then opens the release build of the mini program identified by oriId at
     * path payUrl. Unlike weChatBind it does not call registerApp. The result reaches onResp with
     * type COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context, String appID, String oriId, String payUrl, WeChatCallback wcb) {
        weChatCallback = wcb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oriId;
        req.path = payUrl;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
