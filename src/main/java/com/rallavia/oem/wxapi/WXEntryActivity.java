/*
 * Handles WeChat login and mini-program launches through the OpenSDK and turns the results WeChat
 * sends back into toasts and calls on a static callback. The public weChatBind and
 * launchMiniProgram store the caller's callback and send a request. When WeChat returns, it starts
 * this activity, and onCreate passes the intent to the SDK, which dispatches to onResp. onResp
 * maps the outcome to code 1, 2 or 3, calls the stored callback if one applies and finishes, so
 * each instance lives for one response. Share results only produce a toast.
 */
package com.rallavia.oem.wxapi;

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
     * Holds the callback set by the most recent weChatBind or launchMiniProgram call; a later call
     * replaces it. onResp skips it when it is null, except on a login success, whose catch logs
     * the exception instead.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Creates an API object for the wx_appid resource with signature checking on, and hands it the
     * launch intent so it can call onReq or onResp on this activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // Callback codes: 1 = success, 2 = denied, 3 = cancelled
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" +
                resp.errStr);
        // Only success, denial and cancel have cases; any other errCode skips the switch entirely,
        // with no toast or callback, before finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, so a null callback here is logged
                    // instead of crashing; the other branches skip a null callback.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // A successful login passes the authorization code from SendAuth.Resp as
                        // the message, e.g. back(1, code), rather than a readable text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only toast; weChatCallback is not called for them.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI
                        .COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program result is identified by its command type, not its class;
                    // success reports back(1, "") with an empty message.
                    if (weChatCallback != null) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied or cancelled login passes the toast text itself as the message,
                    // giving back(2, text) or back(3, text).
                    if (weChatCallback != null) {
                        weChatCallback.back(
                                2,
                                "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI
                        .COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(
                                3,
                                "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI
                        .COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
        }
        // finish is reached on every path, including unmatched codes, so the activity never
        // lingers once the response is handled.
        finish();
    }

    /**
     * The callback must be stored before sendReq, since the reply is handled by a new instance of
     * this activity that reaches it only through the static field. Registers the app id and
     * requests a login with the snsapi_userinfo scope and the given state value.
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds and sends the same mini-program request as the public overload but leaves
     * weChatCallback as it was, so the result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String APP_ID, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Opens the release build of the mini-program named by userName at path, which may carry query
     * parameters. Unlike weChatBind, it does not register the app id or enable signature checking.
     */
    public static void launchMiniProgram(Context context, String APP_ID, String userName,
                                         String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }
}
