/*
 * Turns WeChat login, share and mini-program results into status calls on one shared callback. A
 * public static starter, weChatBind or the five-argument launchMiniProgram, stores the caller's
 * WeChatCallback in a static field and sends a request through the WeChat SDK. When the result
 * arrives, this activity's onCreate gives the intent to the SDK, which calls onResp. onResp shows
 * a toast, reports 1 for success, 2 for denial or 3 for cancel, and then finishes. A starter must
 * run before the response arrives, and each starter call replaces the previous callback.
 */
package com.daltaren.oem.wxapi;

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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource here, not taken from the id passed
        // to the starters.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Passing this activity as the handler is what routes the parsed result into onReq or
        // onResp below.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Only three error codes are handled. Any other code falls to default, which gives no
        // toast and no callback, and the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                // The kind of response is chosen by class for login and share, then by command
                // type for mini-program results. A share result only shows a toast and never
                // reaches the callback.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code received");

                        // Status 1 carries the authorization code from SendAuth.Resp. The try
                        // block catches any exception from the toast or the callback, so finish
                        // still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program success reports status 1 with an empty string because there
                    // is no code to hand back.
                    weChatCallback.back(1, "");
                }
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel maps to status 3. Login passes the cancel text and mini-program
                    // passes an empty string.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
            }
            break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial maps to status 2, with the same split between the login text and an
                    // empty mini-program string.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
            }
            break;
            default:
                break;
        }
        // Reached on every path, including default, so the activity closes after a single
        // response.
        finish();
    }

    /**
     * Written by weChatBind and the public launchMiniProgram and read in onResp. Because it is
     * static, it outlives the caller and reaches the activity instance created for the result, but
     * only the latest caller's callback is kept.
     */
    public static WeChatCallback weChatCallback;

    public static void weChatBind(Context context, String wx_appid, WeChatCallback weChatCallback) {
        // The callback is stored before sending because the result arrives in a different activity
        // instance.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wx_appid, true);
        // The app id is registered first, then an authorization request with the userinfo scope
        // and a fixed state string is sent. The result returns to onResp as 1 plus the code, or as
        // 2 or 3.
        wxApi.registerApp(wx_appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * Builds the same release mini-program request as the public overload but leaves
     * weChatCallback unchanged.
     */
    private void launchMiniProgram(Context context, String wx_appid, String mini_original_id, String path) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mini_original_id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        msgApi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String wx_appid, String mini_original_id, String path, WeChatCallback weChatCallback) {
        // mini_original_id fills userName, and path names the page inside the mini program. The
        // outcome comes back to onResp by command type.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mini_original_id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        msgApi.sendReq(req);
    }
}
