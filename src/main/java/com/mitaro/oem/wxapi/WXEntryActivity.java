/*
 * Relays WeChat login and mini-program results back to the code that started them. weChatBind or
 * the public launchMiniProgram stores a WeChatCallback in a static field and sends its request
 * through a new IWXAPI. When WeChat reopens the app here, onCreate lets the SDK parse the intent
 * and call onResp. onResp turns the SDK code into 1, 2 or 3 for the stored callback, shows a toast
 * and always finishes. Share results are shown as toasts only.
 */
package com.mitaro.oem.wxapi;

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
 * 微信回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Single static slot shared by login and mini-program launches; each start call overwrites it,
     * so only the most recently started flow receives the result. Some paths in onResp read it
     * without a null check.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity sets no layout; it exists only to receive the SDK intent and closes at the
        // end of onResp.
        String appID = getString(R.string.wx_appid);

        IWXAPI api = WXAPIFactory.createWXAPI(this, appID, true);
        // handleIntent extracts the response from the intent that launched this activity and calls
        // onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {
        // errStr is logged with the code because the switch below only branches on the numeric
        // code.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // 回调码：1 成功，2 拒绝，3 取消
        switch (resp.errCode) {
            // Within each SDK code the response class decides the flow: SendAuth is login,
            // SendMessageToWX is sharing, and a mini-program launch is matched by its type
            // constant.
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // The authorization code is present only on a successful login response
                        // and is the only non-empty payload given to the callback, as in back(1,
                        // code).
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");

                        // Wrapped in try so an exception, including a null callback, is printed
                        // instead of propagating; the cancel and deny branches check for null.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    // A mini-program launch reports success with an empty message; unrecognised
                    // response types get no callback.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            // A cancelled login becomes back(3, "授权取消"), matching the code table above the switch.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            // A denied login becomes back(2, "拒绝授权"); a denied share only shows a toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
            // Other SDK codes produce neither toast nor callback, and the activity still finishes.
            default:
                break;
        }

        // Runs for every response so the relay activity never lingers on the back stack.
        finish();
    }

//    微信登陆
    public static void weChatBind(Context context, String appID, WeChatCallback weChatCallback) {
        // Stored before sendReq so the callback is in place before WeChat can answer through a new
        // activity instance.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        // The true flag given to createWXAPI asks the SDK to check the app signature; registerApp
        // registers the app ID with WeChat before the request is sent.
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope for user-info authorization; state is a fixed tag
        // sent with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

//    小程序跳转
    private void launchMiniProgram(Context context, String appId, String originId, String path) {
        // Sends the same request as the public overload but keeps the stored callback as it is, so
        // the last callback set receives the result.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

//    小程序跳转
    public static void launchMiniProgram(Context context, String appId, String originId, String path, WeChatCallback callback) {
        // The launch result arrives in onResp as a mini-program response and reaches this callback
        // with an empty message.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
