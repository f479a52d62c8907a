/*
 * Handles WeChat sign-in, share and mini-program responses for the app and reports them to a
 * stored callback. weChatBind and the static launchMiniProgram save the caller's callback in a
 * static field, then send their request through the SDK. When WeChat returns, onCreate passes the
 * incoming intent to the SDK, which calls onResp. onResp shows a toast, calls the callback with a
 * code and finishes the activity. Because the callback lives in one static field, the starter has
 * to run before WeChat's answer comes back.
 */
package com.renmerio.tiepai.wxapi;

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
 * 微信授权回调页面
 */
public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    /**
     * Set by every static starter below and read in onResp; a later call replaces the earlier
     * callback, so only the most recent request's result is delivered. It is not reset, and it may
     * still be null in onResp when no starter ran in this process.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources and the third argument turns on the SDK's signature
        // check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        //自己写的类，必须继承IWXAPIEventHandler
        api.handleIntent(getIntent(), this);
        // The SDK dispatches to onResp before super.onCreate is called, so finish is requested
        // from inside onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes for sign-in are 1 with the auth code, 2 when denied and 3 when cancelled;
        // share responses only produce a toast; other errCodes skip every case and reach finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast or callback are caught and printed so that finish
                    // still runs afterwards.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The caller receives SendAuth.Resp's authorization code, as in back(1,
                        // code).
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
        // Every response path ends here, so the activity closes once a response has been handled.
        finish();
    }

    /**
     * 调用微信授权，该方法可在任何activity中调用
     */
    public static void weChatBind(Context activity, String APP_ID, WeChatCallback weChatCallback) {
        // The callback must be set before sendReq, since WeChat's answer is delivered later
        // through onResp.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // The id passed in is registered here, while onCreate uses the id from resources to handle
        // the result.
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the state string is sent with the request as is.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * 跳转微信小程序
     */
    private void launchMiniProgram(Context context, String appId, final String username, final String path) {
        // Unlike the static overload, this one does not set the stored callback, so any result
        // goes to whatever callback was set before.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 跳转微信小程序
     */
    public static void launchMiniProgram(Context context, String appId, String username, String path, WeChatCallback weChatCallback) {
        // The callback is stored here so that onResp can report this launch's result.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
