/*
 * Receives WeChat login, share and mini-program results, and reports the login and mini-program
 * outcomes to a callback kept in a static field. A caller starts a flow through weChatBind or the
 * public launchMiniProgram, which store the callback and send the request through the WeChat SDK.
 * WeChat then opens this activity, and onCreate hands its intent to the SDK so the result arrives
 * in onResp. onResp maps the result to a status (1 success, 2 denied, 3 cancelled), shows a toast
 * where it applies, and then finishes the activity.
 */
package com.prirofen.tiepai.wxapi;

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

/**
 * 微信授权
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every request this class starts. Each static starter overwrites it, so only the
     * most recent caller is notified. onResp skips it when null only for denied or cancelled
     * results, so a starter must set it before any successful result arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK instance is built from the app id resource with signature checking on;
        // handleIntent parses the launching intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; nothing else reacts to them.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Branches first on the result code, then on the kind of response. Share responses only
        // show a toast and never reach the callback; any other code falls to default, and the
        // activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Example: a login the user refuses arrives as ERR_AUTH_DENIED with a
                // SendAuth.Resp, which gives a toast and back(2, "拒绝授权").
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            // Cancel mirrors the denied branch with status 3: a login gets the cancel text, and a
            // mini-program gets an empty string.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast, the log or the callback is caught and printed,
                    // so the activity still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorization code from WeChat goes to the callback with status 1;
                        // this is the only result that carries data back.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program success reports status 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Closes the activity once the result is handled; it sets no layout, so it exists only to
        // receive results.
        finish();
    }

    /**
     * 微信授权登录
     * @param context 调用的 activity
     * @param APP_ID 微信id
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback weChatCallback) {
        // The callback is stored before sending because the result arrives later in an instance of
        // this activity that WeChat opens, and that instance reads it from the static field.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api2 = WXAPIFactory.createWXAPI(context, APP_ID, true);
        // Registers the app id with WeChat before the login request is sent.
        api2.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//授权特征api提供
        // The state string is sent with the request; onResp does not read it back.
        req.state = "diandi_wx_login";
        api2.sendReq(req);
    }


    /**
     * 跳转到小程序
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path) {
        // Builds the same release mini-program request as the public overload but leaves
        // weChatCallback unchanged, so any result goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;// 填小程序原始id
        req.path = path;// 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);

    }

    /**
     * 跳转到小程序
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path, WeChatCallback weChatCallback) {
        // Stores the callback so that onResp can report 1, 2 or 3 for the mini-program result.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;// 填小程序原始id
        req.path = path;// 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);

    }
}
