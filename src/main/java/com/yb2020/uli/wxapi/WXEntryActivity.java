/*
 * Starts WeChat login and mini-program requests and receives the replies WeChat sends back for
 * login, sharing and mini-program launches. The static starters store the caller's WeChatCallback
 * in a static field and then send a request through WXAPIFactory. WeChat later opens this
 * activity, and its onCreate hands the intent to the SDK, which calls onResp. onResp turns the
 * outcome into 1 (ok), 2 (denied) or 3 (cancelled) and passes it to the stored callback for login
 * and mini-program replies. Share replies only get a toast, and the activity finishes after every
 * reply.
 */
package com.yb2020.uli.wxapi;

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
     * Static so that a static starter, which has no instance, can pass the callback to the
     * activity instance WeChat creates later; each new request replaces the callback of any
     * earlier one.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle arg0) {
        // The app id comes from resources, not from the id given to weChatBind or
        // launchMiniProgram; true turns on the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the reply from the intent and calls onReq or onResp on this activity;
        // it runs before super.onCreate, so onResp and its finish() happen during creation.
        api.handleIntent(getIntent(), this);
        super.onCreate(arg0);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are only logged: no callback is made and the activity
        // does not finish here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three codes are handled; any other errCode skips the callback and goes straight to
        // finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login replies report 2 with a message, and share replies only show a toast.
                // Other replies report 2 with an empty string, but only when their type is a
                // mini-program launch.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            // Same branching as the denied case, with 3 as the result code.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try block catches exceptions thrown by the toast or by the caller's
                    // callback, so finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Unlike the mini-program branch, the payload here is the authorization
                        // code from SendAuth.Resp rather than an empty string.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
        }

        // The activity sets no layout and closes after every reply, whether it was handled or not.
        finish();
    }

    /**
     * Stores the callback before sending, because onResp reads it from the static field when the
     * login reply arrives. It then registers the app id and sends an authorization request with
     * the user-info scope.
     */
    public static void weChatBind(Context context, String appID, WeChatCallback weChatCallbck) {
        weChatCallback = weChatCallbck;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appID, true);
        iwxapi.registerApp(appID);// 将应用的appId注册到微信
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string goes out with the request; onResp never reads it back.
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * @param context
     * @param appId   appId
     * @param userName 小程序原始id
     * @param path  跳转的路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Unlike the static overload, this one stores no callback, so a reply reaches whatever
        // callback the static field already holds.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;// path:拉起小程序后跳转的页面路径

        // The release type is fixed here, so callers cannot pick another version.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }

    /**
     * @param context
     * @param appId   appId
     * @param userName 小程序原始id
     * @param path  跳转的路径
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallbck) {
        // Set before sending because the reply comes back to onResp through the static field. For
        // this reply type onResp passes only the result code and an empty string.
        weChatCallback = weChatCallbck;
        // Built without the signature-check flag and without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;// path:拉起小程序后跳转的页面路径

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
}
