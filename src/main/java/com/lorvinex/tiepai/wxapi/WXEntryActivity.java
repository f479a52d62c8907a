/*
 * Receives WeChat login, share and mini program results and turns them into toasts and
 * WeChatCallback calls. The static weChatBind and launchMiniProgram methods store the caller's
 * callback in a static field and then send the request. WeChat then starts this activity, and
 * onCreate hands the incoming intent to the SDK. The SDK calls onResp, which reads the stored
 * callback and closes the activity. The callback's first argument is 1 for success, 2 for denied
 * and 3 for cancelled; share results only produce toasts.
 */
package com.lorvinex.tiepai.wxapi;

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
     * Shared by every request started from this class; each weChatBind or launchMiniProgram call
     * replaces the previous callback, and onResp skips it when null in the denied and cancelled
     * branches.
     */
    public static WeChatCallback weChatCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from a string resource here, while the static starters take it as a
        // parameter; handleIntent dispatches the intent to onReq or onResp on this handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged, and nothing on this path finishes the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Dispatch is by error code first, then by response kind. A code with no case, such as a
        // send failure, matches no branch, so there is no toast or callback, but the finish call
        // below still runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login responses pass the toast text as the second callback argument, while the
                // mini program branch passes an empty string.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");

                } else if (resp instanceof SendMessageToWX.Resp)
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp)
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // This is the last case, so it needs no break. On success the login branch passes the
            // authorization code from the response as the second argument, as in back(1, code).
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The catch covers only the success branch, so a null callback fails silently
                    // here; the denied and cancelled branches skip a null callback.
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
                    weChatCallback.back(1, "");
                }
        }
        // Runs after every response, whatever its code or kind, so the activity closes once the
        // result has been handled.
        this.finish();
    }

    /**
     * 调起微信绑定
     */
    public static void weChatBind(Context context, String appid, WeChatCallback callback) {
        // Stored before sendReq because onResp runs in a separate activity instance, which can
        // only reach the callback through this static field.
        weChatCallback = callback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        // 将该app注册到微信
        api.registerApp(appid);
        // The scope and state are fixed strings; onResp reads only the code from the login
        // response.
        final SendAuth.Req authReq = new SendAuth.Req();
        authReq.scope = "snsapi_userinfo";
        authReq.state = "diandi_wx_login";
        api.sendReq(authReq);
    }

    private void launchMiniProgram(final Context context, String appid, String userName, String path) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }

    /**
     * Unlike weChatBind, this does not call registerApp before sending. The result comes back to
     * onResp as a COMMAND_LAUNCH_WX_MINIPROGRAM response, which the type checks route to back(1,
     * ""), back(2, "") or back(3, "").
     */
    public static void launchMiniProgram(final Context context, String appid, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;

        final IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
}
