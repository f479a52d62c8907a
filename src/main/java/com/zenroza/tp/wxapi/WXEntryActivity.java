/*
 * Serves WeChat login authorization and mini-program launches through the WeChat Open SDK. A
 * static starter saves a WeChatCallback in a shared static field and sends its request through a
 * new IWXAPI. WeChat later opens this activity, and onCreate hands the intent to the SDK, which
 * calls onResp. onResp turns the response kind and error code into a toast and a numeric callback
 * code, then finishes. The callback read in onResp is whichever one the latest starter call
 * stored, so a starter has to run before any response.
 */
package com.zenroza.tp.wxapi;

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
     * The static starters write this field, and the activity instance started later by WeChat
     * reads it; a new starter call overwrites the old callback.
     */
    public static WeChatCallback weChatCallback;
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK parses the launching intent and calls onReq or onResp on this activity; this
        // step comes before super.onCreate, and no layout is used.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        String result = "";
        // Results map to callback code 1 for success, 2 for denied and 3 for cancelled. Auth
        // responses pass the auth code on success and the toast text otherwise, type-19 responses
        // pass an empty string, and share responses only toast. An errCode outside these three
        // cases gets no toast and no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝授权";
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, result);
                    weChatCallback.back(2, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "授权取消";
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, result);
                    weChatCallback.back(3, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The caller receives the auth code, for example back(1, code); any exception
                    // from the toast, log or callback is printed, and finish still follows.
                    try {
                        result = "授权成功";
                        ToastHelper.INSTANCE.shortToast(this, result);
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享成功";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs whichever branch was taken, so the activity never lingers after a result.
        finish();
    }
    /**
     * code is the app id that creates and registers the API before the authorization request goes
     * out.
     */
    public static void weChatBind(Context context, String code, WeChatCallback weChatCallback1) {
        weChatCallback = weChatCallback1;
        IWXAPI api = WXAPIFactory.createWXAPI(context, code, true);
        api.registerApp(code);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//授权登录
        //state参数,第三方程序保持的参数，该参数后续将通过回调返回
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
    /**
     * Sends a launch request for the release build of the mini program with the given username and
     * path, without storing a callback.
     */
    private void launchMiniProgram(Context context, String code, String username, String path) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, code);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;             //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }
    /**
     * Saves the callback before sending, so the next response reaching onResp is reported to it.
     */
    public static void launchMiniProgram(Context context, String code, String username, String path, WeChatCallback weChatCallback1) {
        weChatCallback = weChatCallback1;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, code);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;             //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }
}
