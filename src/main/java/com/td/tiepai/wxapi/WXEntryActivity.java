/*
 * Runs WeChat login and mini-program launches through the WeChat Open SDK. weChatBind and the
 * public launchMiniProgram save the caller's WeChatCallback in a static field and send a request
 * through an IWXAPI. When WeChat reopens this activity with the result, onCreate hands the intent
 * to handleIntent, and the SDK calls onResp. onResp shows a toast, maps login and mini-program
 * results to a callback code, and finishes the activity. Because the static field is the only link
 * to the caller, the request must be sent before its response arrives.
 */
package com.td.tiepai.wxapi;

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
     * One value for all instances, overwritten by each weChatBind or public launchMiniProgram
     * call. onResp uses it for login and mini-program results without checking for null, so one of
     * those calls must come first.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent sends the intent's request or response to onReq or onResp. Only the
        // creating intent of this instance is handled.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Callback codes: 1 = success, 2 = denied, 3 = cancelled
        switch (baseResp.errCode) {
            // Any code besides ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK skips every case, so
            // the activity finishes with no toast and no callback. Inside each case, share results
            // only show a toast, while login and mini-program results also call the callback.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The login branch reuses the toast text as the callback message; the
                    // mini-program branch sends an empty string.
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // Catching here keeps an exception from the toast, the log or the callback
                    // inside onResp, so finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // For login success the second argument is the authorization code from
                        // SendAuth.Resp, not text meant for display.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for handled and unhandled responses alike, so the activity closes after any result.
        finish();
    }

    /**
     * Saves the callback, registers wxAppId and sends a login request with scope snsapi_userinfo.
     * onResp later reports code 1 with the authorization code, or code 2 or 3 with a reason text.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same mini-program request as the public overload without setting weChatCallback,
     * so its result goes to the most recently stored callback.
     */
    private void launchMiniProgram(Context context, String wxAppId, String miniProgramId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        req.userName = miniProgramId; // 填小程序原始ID
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        api.sendReq(req);
    }

    /**
     * userName receives miniProgramId and path picks the page to open. onResp reports the outcome
     * as 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String miniProgramId, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        req.userName = miniProgramId; // 填小程序原始ID
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        api.sendReq(req);
    }
}
