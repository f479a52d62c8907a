/*
 * Turns the SDK's replies to login-authorization, sharing and mini-program requests into calls on
 * a caller-supplied callback. A request is started through weChatBind or the public
 * launchMiniProgram, each of which first stores the callback in the static field. The SDK then
 * launches this activity; onCreate hands the intent to handleIntent, and the SDK calls onResp with
 * the reply. onResp selects a branch by error code and reply type, may toast and call back, and
 * then finishes. Share results are only toasted, never passed to the callback.
 */
package com.yd2022.yd.wxapi;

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
     * Static so that the starter methods, which have no instance, can leave it for the activity
     * the SDK creates later. Every starter replaces it, so a reply reaches the most recently
     * stored callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true argument turns on the SDK's signature check. The app id is taken from the
        // string resource.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // callback codes: 1 = success, 2 = denied, 3 = cancelled
        switch (resp.errCode) {
            // For a denied auth reply the callback gets 2 and the toast text. A denied
            // mini-program reply, recognised by type, gets 2 and an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The callback is still null if the activity is started without a prior
                    // weChatBind, so it is checked before use.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            // Same shape as the denied branch, reporting 3 instead of 2.
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }

                break;
            }
            case BaseResp.ErrCode.ERR_OK: {

                if (resp instanceof SendAuth.Resp) {
                    // The callback gets 1 and the auth reply's code rather than display text. An
                    // exception thrown by the toast or the callback is printed and dropped, so
                    // finish is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        weChatCallback.back(1, code);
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
            // Codes outside these three, such as a failed send, produce no toast and no callback
            // beyond the log line.
            default:
                break;
        }

        // The activity has no content view of its own. Closing it after every reply keeps it from
        // lingering over the caller.
        finish();
    }

    /**
     * The callback is stored before the request goes out so onResp can use it. The app id is
     * registered first, and the request asks for the snsapi_userinfo scope with a state string
     * that the SDK sends back with the reply.
     */
    public static void weChatBind(Context context, String appid, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    /**
     * Sends the same launch request as the public overload but leaves the stored callback as it
     * is, so its reply is reported to whatever callback was stored before.
     */
    private void launchMiniProgram(Context context, String AppId, String UserName, String Path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = UserName; // 填小程序原始id
        req.path = Path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then sends a release-type launch request without calling registerApp
     * and with the SDK's default signature setting.
     */
    public static void launchMiniProgram(Context context, String AppId, String UserName, String Path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, AppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = UserName; // 填小程序原始id
        req.path = Path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
