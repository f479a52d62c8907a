/*
 * Runs the WeChat SDK round trip for login authorization, message sharing and mini-program
 * launches. The static entry points store the caller's callback in a static field, build a request
 * and send it through IWXAPI. When WeChat starts this activity, onCreate passes the intent to the
 * SDK with this instance as handler, and the SDK calls onReq or onResp. onResp turns the response
 * type and error code into a toast and a callback code (1 success, 2 denied, 3 cancelled), then
 * finishes, so each instance serves one response.
 */
package com.dralalix.tiepai.wxapi;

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
     * Shared by every request this class sends; each static entry point overwrites it, so only the
     * most recent caller hears the next result. Paths that call back() without a null check throw
     * if it is still null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle bundle) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Passing this as handler sends the parsed intent to onReq or onResp below, so no other
        // code in this class reads the intent.
        api.handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }


    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged; no callback runs and nothing here finishes the
        // activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only these three codes have branches; any other error code gives no toast and no
        // callback and falls straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                // The login code is handed to the callback with status 1. The try block catches
                // any exception from the toast or the callback, so the app does not crash and
                // finish() still runs.
                if (resp instanceof SendAuth.Resp) {
                    //授权成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //拉起小程序
                    weChatCallback.back(1, "");
                }
                // A share result only shows a toast and never calls back, so a callback stored by
                // an earlier login or launch stays in the field.
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (resp instanceof SendAuth.Resp) {
                    //取消授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Unlike the success branch, which relies on its catch, cancel and denial of
                    // login check for null before calling back.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //取消分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //取消小程序
                    weChatCallback.back(3, "");
                }
                break;
            }
            // Denial reports status 2; login passes the toast text as the message, and a
            // mini-program launch passes an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (resp instanceof SendAuth.Resp) {
                    //拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //拒绝分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //拒绝小程序
                    weChatCallback.back(2, "");
                }
                break;
            }
        }
        // Runs after every branch, including unhandled codes, so the activity closes once the SDK
        // has delivered its response.
        finish();
    }


    /**
     * Sends an authorization request with the userinfo scope; the code arrives later in onResp,
     * not as a return value. The callback is stored before sending so it is in place when WeChat
     * answers. The state value is fixed, and onResp never compares it.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wxapi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }


    /**
     * Unlike the static overload, this one leaves the stored callback as it is, so the response
     * goes to whichever caller set it last.
     */
    private void launchMiniProgram(Context context, String wxAppId, String programID, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programID;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Asks WeChat to open the release build of the named mini program at the given path, without
     * calling registerApp first. onResp later reports 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
