/*
 * Starts WeChat login and mini-program launches, then takes WeChat's reply when WeChat opens this
 * activity and reports the outcome to the caller. The static starters store a WeChatCallback in
 * the shared static field and send a request. WeChat later starts an instance of this activity,
 * whose onCreate hands the intent to the SDK, which calls onResp. onResp turns WeChat's error code
 * into the callback's own status (0 becomes 1, -4 becomes 2, -2 becomes 3) and then finishes the
 * activity. A starter has to run before the reply arrives, because onResp reads the callback it
 * stored.
 */
package com.yb2020.yxh.wxapi;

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
     * Set by the static starters and read by the activity instance that WeChat launches; each new
     * starter call replaces the previous callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent decodes the intent WeChat started this activity with and calls onReq or
        // onResp on this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Error codes other than 0, -2 and -4 match no case, so no callback fires and the activity
        // just finishes. For example, an auth reply with errCode -4 shows a toast and calls
        // back(2, "拒绝授权").
        switch (baseResp.errCode) {
            case 0:
                if (baseResp instanceof SendAuth.Resp) {
                    // A successful login passes the auth code from SendAuth.Resp to the callback
                    // with status 1; an exception from the callback is caught and printed, so
                    // finish still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case -2:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // The null check lets a cancel arrive with no stored callback without
                    // throwing.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case -4:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every code, handled or not, so the activity does not stay open.
        finish();
    }


    /**
     * Stores the callback, registers appId with WeChat and sends a login request for the
     * snsapi_userinfo scope; the result comes back later through onResp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, appId, true);
        msgApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value travels with the request; onResp does not check it.
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }

    /**
     * Builds the same release mini-program request as the static overload but leaves the stored
     * callback as it is.
     */
    private void launchMiniProgram(Context context, String appId, String id, String path) {
        //appId参数是你注册的微信开放平台中，申请的应用的appId
        IWXAPI mMsgApi = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        mMsgApi.sendReq(req);
    }

    /**
     * Stores the callback and asks WeChat to open the release build of the mini-program given by
     * id at path. Unlike weChatBind, it does not call registerApp. Its result reaches the callback
     * through onResp's mini-program branches.
     */
    public static void launchMiniProgram(Context context, String appId, String id, String path, WeChatCallback callback) {
        weChatCallback = callback;
        //appId参数是你注册的微信开放平台中，申请的应用的appId
        IWXAPI mMsgApi = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id; // 小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        mMsgApi.sendReq(req);
    }
}
