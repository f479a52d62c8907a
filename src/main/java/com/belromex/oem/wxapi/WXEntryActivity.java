/*
 * Runs WeChat login and mini-program launches and receives their results, plus share results,
 * through the WeChat open SDK. A static starter stores the caller's callback in a shared static
 * field and sends a request. WeChat then opens this activity, and onCreate hands the intent to the
 * SDK, which calls onResp. onResp turns the error code and response kind into a toast and a
 * callback code (1 success, 2 denied, 3 cancelled) and then closes the activity. Because the
 * callback lives in one static field, each new start replaces the one still waiting from an
 * earlier call.
 */
package com.belromex.oem.wxapi;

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
     * The starters run in the caller's context, and onResp runs later in a separate instance of
     * this activity, so the static field is what links them.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // This activity is passed as the handler, so the SDK delivers the result found in the
        // launching intent to onReq or onResp below.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only the denied, cancelled and OK codes are handled. Any other code skips the toast and
        // callback and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if no callback was set before this response arrived.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The login success branch is wrapped in a try, so a null callback there is
                    // only logged.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the callback gets 1 and the authorization code carried by
                        // SendAuth.Resp.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini-program launch reports 1 with empty text. Share results
                    // never reach the callback; they only show a toast.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Reached after any branch of the switch, so the activity closes as soon as the result has
        // been dispatched.
        finish();

    }

    public static void weChatBind(Context context, String appId, WeChatCallback wechatCallback) {
        // The callback is stored before sending so that onResp, which runs in a later activity
        // instance, can reach it.
        weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The true flag above asks the SDK to check the app signature. The app id is registered
        // with WeChat before the auth request goes out.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for user-info authorization. The fixed state string is sent along
        // with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type request as the static overload below, but leaves weChatCallback
     * as it is. Its result therefore goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context,String appId,String mUserName,String mPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mUserName; // 填小程序原始id
        req.path = mPath;       // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * Creates the API without the signature-check flag and sends without registering the app id,
     * unlike weChatBind. The result comes back to onResp typed as COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context,String appId,String mUserName,String mPath,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mUserName; // 填小程序原始id
        req.path = mPath;       // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
