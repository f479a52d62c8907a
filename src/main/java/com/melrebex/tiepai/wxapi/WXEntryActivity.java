/*
 * Connects the WeChat Open SDK's login authorization and mini-program launch with the app's
 * WeChatCallback. The static starters store the caller's callback in a shared static field, then
 * send the request through an IWXAPI. WeChat later opens this activity, and onCreate hands the
 * incoming intent back to the SDK, which calls onResp. onResp uses the error code and the response
 * type to choose a toast and a callback status (1 success, 2 denied, 3 cancelled), then closes the
 * activity. Share responses only show a toast and never reach the callback.
 */
package com.melrebex.tiepai.wxapi;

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
     * Shared by every instance and set by each public starter just before it sends a request, so
     * only the most recent caller's callback receives the result that onResp reports.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag asks the SDK to check the signature; handleIntent parses the intent WeChat
        // sent and dispatches it to onReq or onResp of this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged; nothing is answered or forwarded.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than OK, user cancel and auth denied match no case, so no toast or
        // callback happens, but the activity still reaches finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                // A successful auth response carries the authorization code, which is passed on
                // with status 1; for example, code "abc" leads to back(1, "abc").
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast, the log or the callback are caught and printed
                    // here so that this branch still falls through to finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program responses are matched by command type rather than by class, and
                    // they report an empty message.
                    weChatCallback.back(1, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:

                // A cancelled login maps to status 3 with the cancel text as the message; a denied
                // login below maps to status 2 in the same way.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Closes the entry activity after any response, so the user returns to the screen that
        // started the request.
        finish();
    }

    /**
     * 微信 绑定授权
     *
     * @param activity
     */
    public static void weChatBind(Context activity, String AppId, WeChatCallback weChatCallback) {
        // The callback must be stored before sendReq, because the response arrives later in a
        // separate activity instance that can only reach it through this static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        //注册微信
        IWXAPI api = WXAPIFactory.createWXAPI(activity, AppId, true);
        // The app id is registered with WeChat before the auth request is sent.
        api.registerApp(AppId);
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info access; the state is a fixed string sent with the request,
        // and onResp never reads it back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 微信 小程序拉起
     *
     * @param activity
     * @param appId
     * @param userName
     * @param path
     */
    private void launchMiniProgram(Context activity, String appId, String userName, String path) {
        // Unlike the public overload, this one leaves weChatCallback unchanged, so its response
        // goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信 小程序拉起
     *
     * @param activity
     * @param appId
     * @param userName
     * @param path
     */
    public static void launchMiniProgram(Context activity, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Its response is handled by the COMMAND_LAUNCH_WX_MINIPROGRAM branches of onResp, which
        // report status 1, 3 or 2 with an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        // This one creates the API without the signature flag and does not call registerApp,
        // unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
