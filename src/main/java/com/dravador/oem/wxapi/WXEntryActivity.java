/*
 * Handles WeChat login and mini-program launches and receives their results. The static weChatBind
 * and launchMiniProgram methods store a WeChatCallback in the shared static field, then send a
 * request through the WeChat SDK. WeChat later starts this activity. Its onCreate passes the
 * intent to the SDK, which calls onResp. onResp turns the response into a toast and a callback
 * code, then closes the activity. A callback must be stored before a login or mini-program
 * response arrives, because onResp calls it directly.
 */
package com.dravador.oem.wxapi;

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
 * 微信回调Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by all instances and replaced on each weChatBind or public launchMiniProgram call, so
     * only the most recent caller gets the next result.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, and handleIntent hands the intent to
        // this activity's onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that start in WeChat are only logged; nothing is sent back.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===",
                "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 2 for denied and 3 for cancelled. Any other errCode
        // gets no toast or callback and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login responses pass a text reason, share responses only show a toast, and
                // mini-program responses (type 19) pass an empty string.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == 19) {//19: 拉起小程序
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is caught and printed, so finish
                    // below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===",
                                "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The login code from WeChat becomes the callback text, for example
                        // back(1, code) when the user grants access.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every response, whatever its code or type, so the activity never stays on
        // screen after a result.
        WXEntryActivity.this.finish();
    }

    /**
     * 微信授权登录
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);//IWXAPI 是第三方app和微信通信的openApi接口
        mIWXAPI.registerApp(appId);//将应用的appId注册到微信
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for user profile access, and state is a fixed value sent
        // with each request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mIWXAPI.sendReq(req);//发送请求
    }

    /**
     * Builds the same release-type request as the public overload but leaves weChatCallback
     * unchanged, so any response goes to the callback stored last.
     */
    private void launchMiniProgram(Context context, String appId, String gh_id, String path) {
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        mIWXAPI.sendReq(req);//发送请求
    }

    /**
     * 拉起微信小程序
     */
    public static void launchMiniProgram(Context context, String appId, String gh_id, String path, WeChatCallback callback) {
        weChatCallback = callback;
        // Unlike weChatBind, the API is created without the signature-check flag, and registerApp
        // is not called before sending.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // gh_id is sent as the request's userName, and path picks the page to open in the release
        // build of the mini program.
        req.userName = gh_id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        mIWXAPI.sendReq(req);//发送请求
    }
}
