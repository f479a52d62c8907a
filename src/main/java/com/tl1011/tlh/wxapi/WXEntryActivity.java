/*
 * Receives WeChat's replies to login authorization and mini-program launch requests and forwards
 * them to a stored callback. weChatBind and the static launchMiniProgram store the caller's
 * callback in a static field and send the request. WeChat then starts this activity, and onCreate
 * lets the SDK dispatch the intent to onReq or onResp. onResp maps denied, cancelled and
 * successful results to statuses 2, 3 and 1, shows toasts for login and share results, and
 * finishes the activity. The callback must be set before the request is sent, since the reply
 * comes to a new activity instance.
 */
package com.tl1011.tlh.wxapi;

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
     * Both static starters set this field and the receiving instance reads it; a later call
     * replaces the callback of any earlier pending request.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses the incoming intent and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged; the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes outside the three cases below fall through to finish() with no toast or
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 授权拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // Skipped if no callback was ever set, for example when WeChat returns to a
                    // fresh process where the static field is null.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // If no callback is stored, the mini-program denial is silently dropped.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Cancelled mini-program launches report status 3 with an empty message, but
                    // only when a callback is set.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 成功
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast or the callback are caught and printed, so the
                    // activity still finishes below.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        // The caller gets the authorization code as the message argument, together
                        // with status 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }

        // The activity closes after every response; onCreate sets no content view, so nothing is
        // displayed.
        finish();
    }

    //跳转小程序
    private void launchMiniProgram(Context context, final String mAppId, String userName, String path) {
        // This sends the same release mini-program request as the static overload but does not
        // touch weChatCallback, so a result goes to any callback already stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, mAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, final String mAppId, String userName, String path, WeChatCallback callback) {
        // The callback is stored first, because the result comes back asynchronously in onResp as
        // a COMMAND_LAUNCH_WX_MINIPROGRAM response.
        weChatCallback = callback;
        // The API is created with the two-argument factory, and no registerApp call is made before
        // sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, mAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void weChatBind(Context context, String weChatAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        // Signature checking is enabled and the app id is registered before the request is sent.
        iwxapi.registerApp(weChatAppId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo scope代表获取用户的个人信息
        req.scope = "snsapi_userinfo";
        // 微信登录state字段会原样返回
        req.state = "diandi_wx_login";
        // The reply returns to onResp as a SendAuth.Resp, with status 1 and its code on success.
        iwxapi.sendReq(req);
    }
}
