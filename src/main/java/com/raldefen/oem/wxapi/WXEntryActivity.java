/*
 * Receives WeChat login authorization and mini-program launch results for this package. The static
 * request methods save a WeChatCallback in the shared static field and send a request through the
 * WeChat SDK. When WeChat returns, it starts this activity; onCreate hands the intent to the SDK,
 * which calls onResp. onResp maps the error code and response kind to a toast and a status for the
 * callback, then finishes. A login or launch response expects the callback to have been stored
 * already, since the static field is the only link between the request and this instance.
 */
package com.raldefen.oem.wxapi;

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
     * Written by each static request method and read by whichever activity instance WeChat starts;
     * a newer request replaces an older callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses the result in the launching intent and calls onReq or onResp on this
        // activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback gets 1 for success, 2 for denied and 3 for cancelled. Codes without a case
        // produce no toast and no callback, yet the activity still finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorization code becomes the message, as in back(1, code). The
                        // surrounding catch also covers an unset callback, so the activity still
                        // finishes.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;


        }
        // Reached after every response, matched or not, so the activity closes as soon as a result
        // is handled.
        this.finish();
    }


    /**
     * Saves the callback first so that the later onResp can deliver the login outcome to it.
     */
    public static void weChatBind(Context ctx, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(ctx, appId, true);
        mIWXAPI.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the state string is sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mIWXAPI.sendReq(req);
    }


    /**
     * Same as the public static overload below except that it keeps the stored callback, so any
     * response reaches the callback from an earlier request.
     */
    private void launchMiniProgram(Context ctx, String appId, String userName, String path) {
        // The API is created here without the app registration that weChatBind performs.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(ctx, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        // 0 为正式版
        req.miniprogramType = 0;
        mIWXAPI.sendReq(req);
    }

    /**
     * Sends a mini-program launch request after saving the callback; onResp calls back only for
     * the response kinds it matches.
     */
    public static void launchMiniProgram(Context ctx, String appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(ctx, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;
        // 0 为正式版
        req.miniprogramType = 0;
        mIWXAPI.sendReq(req);
    }


}
