/*
 * Receives WeChat's results for login authorization, sharing and mini-program launches, and
 * reports login and mini-program outcomes to a caller-supplied WeChatCallback. A caller starts a
 * flow with the static weChatBind or launchMiniProgram. These store the callback in the shared
 * static field and send a request through an IWXAPI. WeChat then starts this activity, whose
 * onCreate hands the intent to the SDK, which calls onResp. onResp turns the response code into a
 * callback status (1 success, 2 denied, 3 cancelled), shows toasts for login and share, then
 * finishes the activity.
 */
package com.yb2020.lplm.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
     * Shared by all instances and set by weChatBind and the static launchMiniProgram. The most
     * recent sender's callback receives the next response.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // handleIntent parses the intent WeChat started this activity with and dispatches it to
        // onReq or onResp; this happens before super.onCreate.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests initiated by WeChat are only logged and not acted on.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Only these three codes are handled. Any other code matches no case and goes straight to
        // finish with no callback or toast.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //ERR_OK = 0(用户同意)
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The authorization code is the callback's string argument. Anything
                        // thrown by the toast, log or callback is caught, so finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Share results only produce a toast; no branch reports them to the callback.
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    // 19: 拉起小程序
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //ERR_USER_CANCEL = -2(取消授权)
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    // Example: a cancelled login yields back(3, "授权取消"), while a cancelled
                    // mini-program launch yields back(3, "").
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //ERR_AUTH_DENIED = -4(拒绝授权)
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // Example: a refused login yields back(2, "拒绝授权").
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
        }

        // Reached after every code, handled or not, so the activity closes once a response is
        // processed.
        finish();
    }

    /***
     * 微信登陆
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        // Stored before sending so onResp, in a new activity instance, can reach it.
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info authorization; the state is an arbitrary string WeChat
        // returns in the response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Builds the same request as the static overload but leaves weChatCallback unchanged, so the
     * result reaches whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String APP_ID, String miniProgramId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId; // 填小程序原始id
        req.path = path;// 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then sends a release-build launch request; the result returns through
     * onResp as response type 19.
     */
    public static void launchMiniProgram(Context context, String APP_ID, String miniProgramId, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId; // 填小程序原始id
        req.path = path;// 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }
}
