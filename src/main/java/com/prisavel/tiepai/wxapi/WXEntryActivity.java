/*
 * Handles the results WeChat sends back for login, sharing and mini-program launches, and passes
 * login and mini-program outcomes to one static callback. weChatBind and the public
 * launchMiniProgram store that callback and send their requests. WeChat then opens this activity,
 * whose onCreate lets the SDK route the result into onResp. There the result becomes status 1, 2
 * or 3 (success, denied, cancelled) plus a message, a toast is shown for login and share results,
 * and the activity finishes.
 */
package com.prisavel.tiepai.wxapi;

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
     * Shared by login and mini-program requests. The last starter wins, and onResp skips it when it
     * is null for denied or cancelled results.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the intent WeChat launched this activity with and calls back onReq
        // or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Three result codes are handled; any other code skips straight to finish(). Share results
        // show a toast but are never passed to the callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login responses are recognised by class and get a toast along with status 2 and
                // the refusal text.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Example: a login the user backs out of arrives as ERR_USER_CANCEL with a
                // SendAuth.Resp, which gives back(3, "授权取消").
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast, the log or the callback is caught and printed
                    // here, so finish() is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Status 1 carries the authorization code from the response, the only
                        // result that passes data to the caller.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program launch reports status 1 and an empty message.
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // The activity has no layout, so it closes as soon as the result is handled.
        finish();
    }

    public static void weChatBind(Context context, String APP_ID, WeChatCallback weChatCallback) {
        // Overwrites any earlier callback, so only this login's caller is told the result, and it
        // is set before the request leaves.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api2 = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // The app is registered with WeChat before the login request is sent.
        api2.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value travels with the request; onResp never reads it back.
        req.state = "diandi_wx_login";
        api2.sendReq(req);
    }

    /**
     * Sends the same release mini-program request as the public overload without touching
     * weChatCallback, so the result reaches whatever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appid, String userName, String path, WeChatCallback weChatCallback) {
        // Stored first so onResp can report the mini-program outcome to this caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
