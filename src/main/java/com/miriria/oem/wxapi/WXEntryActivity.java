/*
 * Receives WeChat results for login authorization, message sharing and responses of type 19, turns
 * them into toasts and calls on a shared callback, then closes itself. A caller first runs
 * weChatBind or the static launchMiniProgram, which store the callback in the static
 * weChatCallback field and send a request through the WeChat API. When the answer comes back,
 * onCreate hands the launching intent to the API, which calls onReq or onResp on this instance.
 * Because the callback is static, a second request started before the first answer replaces the
 * callback that will receive it.
 */
package com.miriria.oem.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Written by each static request starter and read in onResp; it is not reset here after a
     * response, so it keeps the last caller's callback until replaced.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Parses the intent that started this activity and dispatches it to onReq or onResp on
        // this instance; a fresh API object is made for each launch.
        WXAPIFactory.createWXAPI(WXEntryActivity.this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback gets status 1 for success, 2 for denial and 3 for cancel; ERR_COMM and any
        // unlisted code send nothing to it, but the activity still finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 发送取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    // Type 19 responses reach only the callback, with an empty text and no toast.
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 发送被拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:

                // For login, the authorization code carried by the response goes to the callback
                // with status 1; any exception thrown here is printed and the activity still
                // finishes.
                if (resp instanceof SendAuth.Resp) {
                    String code = "";
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Runs after every branch, so this activity never stays open once a response has been
        // handled.
        finish();
    }

    /**
     * Stores the callback before sending so it is in place when onResp runs, and registers the app
     * id before the request asks for user info scope with a fixed state string.
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same request as the static overload below but leaves weChatCallback as it is.
     */
    private void launchMiniProgram(Context context, String wx_appid, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback for onResp, then asks WeChat to open the given path in the mini program
     * named by userName; unlike weChatBind it does not call registerApp first.
     */
    public static void launchMiniProgram(Context context, String wx_appid, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }


}
