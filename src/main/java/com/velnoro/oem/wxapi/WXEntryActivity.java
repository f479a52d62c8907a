/*
 * Connects the app to the WeChat SDK for login authorisation, share results and mini-program
 * launches. A caller starts a flow with weChatBind or the public launchMiniProgram. Each of these
 * stores its WeChatCallback in the static weChatCallback and then sends the request. WeChat later
 * opens this activity: onCreate hands the intent to the SDK, and onResp turns the response into a
 * code and a string for that callback, then finishes. The field is overwritten on every start, so
 * only the most recently started flow gets a result.
 */
package com.velnoro.oem.wxapi;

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
     * Static because the response arrives in a new activity instance that WeChat creates, not in
     * the object that started the request.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK parses the intent that WeChat launched this activity with and calls onReq or
        // onResp on this activity, using the app id from the wx_appid string resource.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Callback codes are 1 for success, 2 for denied and 3 for cancelled; for example, an auth
        // response with ERR_USER_CANCEL gives back(3, "授权取消"). Any other errCode matches no case,
        // so no callback runs and the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝授权
                // Share responses only show a toast and never reach the callback. Mini-program
                // launches are matched by type rather than by class and pass an empty string.
                if (resp instanceof SendAuth.Resp) {
                    // 拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 拒绝好友分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 取消授权
                if (resp instanceof SendAuth.Resp) {
                    // 取消授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 取消好友分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");

                }
                break;
            case BaseResp.ErrCode.ERR_OK: // 成功
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions thrown here, including a NullPointerException when weChatCallback
                    // was never set, are printed and swallowed so that finish() still runs. The
                    // denied and cancelled branches have no such guard.
                    try {
                        // 授权成功，将微信code交给回调
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response, so this activity never stays on screen after handling one.
        finish();
    }

    /**
     * Registers the app id with WeChat and then asks for user authorisation with scope
     * snsapi_userinfo. The result arrives later through onResp, not as a return value.
     */
    public static void weChatBind(Context mContext, String WX_APPID, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(mContext, WX_APPID, true);
        wxapi.registerApp(WX_APPID); // 将该app注册到微信
        // 发送授权
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);

    }

    /**
     * 拉起小程序
     */
    private void launchMiniProgram(Context mContext, String WX_APPID, String id, String path) {
        // Builds the same release-version request as the static overload but leaves weChatCallback
        // unchanged, so a response goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WX_APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = path;  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open page path of the mini-program with original id
     * id. Unlike weChatBind, this makes no registerApp call.
     */
    public static void launchMiniProgram(Context mContext, String WX_APPID, String id, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, WX_APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 填小程序原始id
        req.path = path;  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

}
