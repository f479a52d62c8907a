/*
 * Sends WeChat login and mini-program requests through the WeChat OpenSDK and handles the results
 * WeChat delivers by reopening this activity. A static helper stores the caller's WeChatCallback
 * and then sends the request. onCreate lets the SDK parse the launching intent and dispatch it to
 * onReq or onResp. onResp turns the outcome into callback code 1, 2 or 3, shows toasts for login
 * and share results, and finishes the activity. Denied and cancelled results reach the callback
 * only when one is stored.
 */
package com.rm2020.ymt.wxapi;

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
 * 微信分享回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so that weChatBind or launchMiniProgram can hand a callback to the activity instance
     * the SDK starts later. It is never cleared, and onResp checks it for null on denied and
     * cancelled results.
     */
    public static com.pay.utils.WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creates an SDK handle with the resource app id and passes the launching intent to it;
        // the SDK then calls onReq or onResp on this instance. No layout is set, since onResp
        // finishes the activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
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
        // The outer switch picks the outcome from the error code and the inner checks pick the
        // request kind. SendAuth.Resp means login, SendMessageToWX.Resp means share, and type 19
        // is reported to the callback with an empty message. Codes other than the three listed go
        // directly to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:   //用户拒绝授权
                // Login denial: shows a toast, then reports code 2 with the same text. Share
                // denial only shows a toast.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:   //用户取消
                // Same as the denial branch but with code 3.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:   //发送成功
                // A successful login response carries the authorization code, which is passed as
                // the callback message with code 1.
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast, log or callback inside this block are printed
                    // rather than thrown, so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // A type-19 success reports code 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Reached after each handled response, whatever its code, so this activity closes as soon
        // as the result has been processed.
        finish();
    }

    /**
     * 微信授权登录
     *
     * @param context 上下文
     * @param wxAppId wxAppId
     */
    public static void weChatBind(Context context, String wxAppId, com.pay.utils.WeChatCallback weChatCallback) {
        // Set before sendReq so the callback is waiting when WeChat returns the login result to a
        // new instance of this activity.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope with a fixed state string that WeChat echoes back in
        // the SendAuth response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds and sends the same mini-program request as the static overload but does not touch the
     * stored callback, so a result goes to whatever callback was stored before.
     */
    private void launchMiniProgram(Context context, String wxAppId, String mMiniProgramId, String url) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mMiniProgramId; // 填小程序原始id
        req.path = url;               //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String wxAppId, String mMiniProgramId, String url, com.pay.utils.WeChatCallback weChatCallback) {
        // Stores the callback, then opens the mini-program by original id and page path. The
        // handle comes from the two-argument factory, and registerApp is not called, unlike in
        // weChatBind.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mMiniProgramId; // 填小程序原始id
        req.path = url;               //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
