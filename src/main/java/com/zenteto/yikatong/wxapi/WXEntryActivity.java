/*
 * Sends WeChat login authorization and mini-program launch requests through static helpers, then
 * handles the answer when WeChat opens this activity. Each helper puts the caller's WeChatCallback
 * into the static field before sending. When WeChat returns, onCreate hands the intent to the SDK.
 * onResp picks a toast and a callback code (1 success, 2 denied, 3 cancelled) from the result code
 * and response kind, then closes the activity.
 */
package com.zenteto.yikatong.wxapi;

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
     * Static and shared by every request: each weChatBind or launchMiniProgram call replaces it,
     * so only the latest caller gets a result. It stays null until one of those calls runs; onResp
     * then skips denied and cancelled results, and the success paths throw (the auth one is
     * caught).
     */
    public static WeChatCallback weChatCallback;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // The API object is built fresh from the wx_appid resource; handleIntent routes the launch
        // intent to onReq or onResp here. With no onNewIntent override, later intents to a running
        // instance are not handled.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxApi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // WeChat-initiated requests are only logged, and the activity is not finished on this
        // path.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than the three cases skip all handling and reach finish with no toast or
        // callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //用户拒绝授权
                // Order of checks: SendAuth.Resp first, then SendMessageToWX.Resp, then type 19;
                // anything else gets no handling.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied login calls back(2, "拒绝授权"), reusing the toast text.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share outcomes only toast; no callback is made for them.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    // Cancelled type 19 results send 3 with an empty message.
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: //用户同意授权
                if (resp instanceof SendAuth.Resp) {
                    try {

                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The auth code from SendAuth.Resp is passed as the second argument; any
                        // exception is printed and ignored so the activity still closes.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // Type 19 success reports 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Reached on every path, closing the activity after one result.
        this.finish();
    }

    //绑定微信
    public static void weChatBind(Context context, String wxAppId, final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // registerApp runs before sendReq so the request uses this app id.
        wxApi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope and fixed state go out with the request; the reply arrives in
        // onResp as a SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * Sends the same request as the public overload without touching weChatCallback, so any result
     * reaches a callback stored by an earlier call.
     */
    private void launchMiniProgram(Context context, String wxAppId, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;
        req.miniprogramType = 0;// 0-正式/1-开发/2-体验
        api.sendReq(req);
    }

    //调起小程序
    public static void launchMiniProgram(Context context, String wxAppId, String username, String path, final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Created without the extra flag and without registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 0-正式/1-开发/2-体验
        api.sendReq(req);
    }

}
