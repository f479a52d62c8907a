/*
 * Handles the WeChat SDK's responses to login authorisation, sharing and mini-program launches,
 * and provides static helpers that start login and mini-program requests. A helper first saves the
 * caller's WeChatCallback in the static weChatCallback field, then sends its request. When WeChat
 * returns, it opens this activity, onCreate passes the intent to the SDK, and the SDK calls
 * onResp, which reports through the saved callback and finishes. Because all requests share that
 * field, a new call overwrites the callback of any request whose result has not yet arrived.
 */
package com.gallanix.tp.wxapi;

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
     * Assigned only by the static helpers and read in onResp; a login or mini-program result must
     * not arrive before it is set.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing true enables the SDK's app signature check; handleIntent decodes the launching
        // intent and dispatches to onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // callback codes: 1 success, 2 denied, 3 cancelled
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The checks run in order: login response, share response, and finally a
                // mini-program launch, identified by its command type instead of its class.
                if (baseResp instanceof SendAuth.Resp) {

                    // Any exception from the toast, log or callback is caught and printed, so
                    // finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + (((SendAuth.Resp) baseResp).code));
                        // The login response's authorisation code becomes the callback's data.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // A share result only produces a toast; no callback is made.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (baseResp.getType()== ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");//用于获取唤醒微信小程序回到数据
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");//用于获取唤醒微信小程序回到数据
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");//用于获取唤醒微信小程序回到数据
                }
                break;
        }
        // Reached for every errCode, including ones matched by no case, which get no callback at
        // all.
        finish();
    }

    /**
     * Builds and sends the same mini-program request as the public overload, without touching the
     * shared callback.
     */
    private void launchMiniProgram(Context context, String appId, String shopId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = shopId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Swaps in the new callback and asks WeChat to open the release build of mini program shopId
     * at path; onResp later calls back with an empty data string.
     */
    public static void launchMiniProgram(Context context, String appId, String shopId, String path, WeChatCallback pwweChatCallback) {
        weChatCallback = pwweChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = shopId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Swaps in the new callback, registers appId and sends a login request; the SendAuth.Resp that
     * comes back is handled in onResp, which forwards the code on success or a message on denial
     * or cancellation.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback pwweChatCallback) {
        weChatCallback = pwweChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req authReq = new SendAuth.Req();
        authReq.scope = "snsapi_userinfo";//只能填这个
        authReq.state = "diandi_wx_login";//随便写，就是个标示
        api.sendReq(authReq);
    }
}
