/*
 * Receives WeChat login, share and mini-program results and turns them into calls on one static
 * WeChatCallback. The static weChatBind and launchMiniProgram store the caller's callback first
 * and then send a request through the WeChat SDK. When WeChat starts this activity, onCreate hands
 * its intent to the SDK, which calls onResp. onResp maps the outcome to status 1 (success), 2
 * (denied) or 3 (cancelled), then finishes the activity. Because the callback is a single static
 * field, whichever request stored it last receives the next result.
 */
package com.garvedor.tiepai.wxapi;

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
     * Shared by every request this class sends. Each weChatBind or public launchMiniProgram call
     * replaces it, and it stays set after the activity finishes.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent WeChat started this activity with and dispatches it to
        // onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged. Nothing is sent back, and the activity is
        // not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only the three codes below are handled. Any other code skips every toast and callback
        // and goes straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
                // Within each code the response kind decides what happens. Login (SendAuth) gets a
                // toast and a callback, share (SendMessageToWX) gets a toast only, and a
                // mini-program launch is matched by its type and gets a callback only.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消发送
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:// 发送或者授权成功
                if (resp instanceof SendAuth.Resp) {
                    // Any exception thrown in this block, including from the callback, is printed
                    // and swallowed, so finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Passes the authorization code from the login response to the caller with
                        // status 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }

                break;
        }
        // Closes the activity after whichever branch ran, so this screen never stays visible after
        // a result.
        finish();
    }

    /**
     * Starts a WeChat login. wx is stored before sending so that onResp can report to it when
     * WeChat returns. The API is created and registered with the same WX_AppID. "snsapi_userinfo"
     * requests user-info permission, and the state is a fixed string sent with the request.
     */
    public static void weChatBind(Context context, String WX_AppID, WeChatCallback wx) {
        WXEntryActivity.weChatCallback = wx;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_AppID, true);
        api.registerApp(WX_AppID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds and sends the same launch request as the public overload but leaves the static
     * callback unchanged. Any result reaches whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String id, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Opens a WeChat mini-program page. The callback is stored first, then the request is sent
     * without calling registerApp on this API instance. Its result is handled by the mini-program
     * branches of onResp.
     */
    public static void launchMiniProgram(Context context, String id, String userName, String path, WeChatCallback wxcallBack) {
        WXEntryActivity.weChatCallback = wxcallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
