/*
 * Starts WeChat login and mini-program launches, and handles their results from the intent that
 * opens this activity. Each static starter first saves the caller's WeChatCallback in a shared
 * static field, then sends its request. onCreate passes the intent to the SDK, which invokes
 * onResp. onResp turns the error code and response kind into a callback status (1 success, 2
 * denied, 3 cancelled) or a toast, then finishes. With a single static field, a newer request
 * overwrites the callback of any request still pending.
 */
package com.jh2022.jhsq.wxapi;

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

    // Response type of a mini program launch
    private static final int RETURN_MSG_TYPE_LAUNCH_WXMINIPROGRAM = 19;

    /**
     * Assigned by the static starters and read in onResp. It holds only the last registered
     * callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Uses the app id from resources. handleIntent parses the incoming intent and dispatches
        // to onReq or onResp here.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),
                true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Both errCode and response kind decide the result. For example, a SendAuth.Resp with
        // ERR_AUTH_DENIED gives back(2, "拒绝授权"), and a type-19 response with ERR_USER_CANCEL gives
        // back(3, ""). Share responses only toast. Error codes other than these three match no
        // case.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == RETURN_MSG_TYPE_LAUNCH_WXMINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == RETURN_MSG_TYPE_LAUNCH_WXMINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // On success the auth code is the payload. Exceptions from the toast, log or
                    // callback are printed and swallowed, so finish is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == RETURN_MSG_TYPE_LAUNCH_WXMINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }

        // Reached for every response, including unmatched codes, so this activity always closes
        // after a result.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String wxAppID, WeChatCallback weChatCallback) {
        // Saved before sendReq because the later result reaches onResp, which reads only this
        // static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID, true);
        // Registers the app id with WeChat ahead of the auth request.
        api.registerApp(wxAppID);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope, with a fixed state string sent along.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds and sends the same mini-program request as the public overload, without changing the
     * stored callback.
     */
    private void launchMiniProgram(Context context, String wxAppID, String app_name, String app_path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = app_name;
        req.path = app_path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * 跳转到微信小程序页面
     */
    public static void launchMiniProgram(Context context, String wxAppID, String app_name, String app_path, WeChatCallback weChatCallback) {
        // Saved first so that onResp can report the launch outcome with back(1, ""), back(2, "")
        // or back(3, "").
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = app_name;
        req.path = app_path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
