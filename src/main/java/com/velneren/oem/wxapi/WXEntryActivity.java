/*
 * Sends WeChat login and mini-program requests and handles WeChat's responses to login, sharing
 * and mini-program launches. A caller runs weChatBind or the static launchMiniProgram, which saves
 * its WeChatCallback in a static field that all instances share and sends the request through
 * IWXAPI. When WeChat comes back, this activity starts, onCreate hands the intent to handleIntent,
 * and the SDK calls onResp. onResp maps the outcome to 1 (success), 2 (denied) or 3 (cancelled)
 * for the saved callback, shows toasts for login and share results, and finishes.
 */
package com.velneren.oem.wxapi;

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
     * Set by every weChatBind or launchMiniProgram call, so it always holds the latest caller's
     * callback, and earlier ones are dropped.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(Bundle paramBundle) {
        // The app id comes from resources. handleIntent reads the intent WeChat started this
        // activity with and calls onReq or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(paramBundle);
    }

    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only denied, cancelled and OK are handled. Any other errCode skips every branch and
        // reaches finish() silently.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login and share responses are matched by class, and mini-program launches by
                // getType(). Share outcomes only show a toast.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Denied and cancelled mini-program results check for a null callback, so an
                    // activity opened without a stored callback still reaches finish().
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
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
                    // Success sends 1 and the SendAuth code to the callback. Any exception from
                    // the toast, log or callback is caught and printed, so finish() still runs.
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
                    // A mini-program launch has no payload here, so success is reported as 1 with
                    // an empty string.
                    weChatCallback.back(1, "");
                }

                break;
        }

        // Closes this entry screen after every handled response, taking the user back to the
        // previous screen.
        finish();
    }


    public static void weChatBind(Context mContext, String weChatId, com.pay.utils.WeChatCallback callback) {
        // Saved before sending, because the response arrives in another activity instance that can
        // only reach the callback through this static field.
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, weChatId, true);
        wxapi.registerApp(weChatId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests profile-level authorization. The state value goes out with the request, but
        // onResp never checks it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param wechatAppId ,原始ID
     * @param path        ,用户传递的数据
     */
    private void launchMiniProgram(Context context, String weChatId, String wechatAppId, String path) {
        // Same request as the static overload below, but weChatCallback is left untouched, so the
        // result goes to any callback stored earlier.
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wechatAppId;
        req.path = path;
        // Type 0 selects the release build of the mini program named in userName.
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String weChatId, String wechatAppId, String path, com.pay.utils.WeChatCallback callback) {
        // The result returns to onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM and is delivered
        // through this callback.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wechatAppId;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }

}
