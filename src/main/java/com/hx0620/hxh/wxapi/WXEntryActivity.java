/*
 * Handles WeChat sign-in, share and mini-program replies and starts sign-in or mini-program
 * requests. A static starter saves the caller's callback in weChatCallback and sends the request.
 * When WeChat returns, a new instance of this activity passes its intent to the SDK in onCreate,
 * which leads to onResp. onResp reduces the error code and response kind to a status (1 success, 2
 * denied, 3 cancelled) plus a message, shows a toast where one applies, and always finishes. Only
 * the most recent request's callback is kept.
 */
package com.hx0620.hxh.wxapi;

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
     * Static so that the instance created by WeChat can reach the callback saved by a static
     * starter method; each new request replaces it.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app ID comes from the wx_appid resource; handleIntent decodes the intent and calls
        // back onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Any error code other than these three leaves the callback uncalled and shows no toast;
        // the activity still finishes below.
        switch (baseResp.errCode) {

            // Sign-in responses send status 2 with a text, share responses only toast, and
            // responses of type 19 send status 2 with an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");

                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code received");

                        // Status 1 is sent with the sign-in response's authorization code in the
                        // message slot.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(1, "");
                }

                break;

        }
        // Always reached, so the activity closes after any WeChat reply.
        finish();
    }


    /**
     * 微信绑定
     *
     * @param context
     * @param appId
     * @param weChatCallback
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Has to happen before sendReq, since the answer is handled later by another activity
        // instance that reads this static field.
        WXEntryActivity.weChatCallback = weChatCallback;

        //1、拿应用的 AppID，调用微信的 sendReq 方法调起微信授权登录接口；
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        // The app ID is registered with WeChat before the request is sent.
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests profile-level scope; WeChat returns the state value with the sign-in response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);


    }


    /**
     * 拉起微信小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName; // 填小程序原始id
        req.path = path;// 拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 正式版
        wxapi.sendReq(req);

    }


    /**
     * Builds the same request as the private overload and also saves the callback; nothing waits
     * here, and the outcome comes later through onResp.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = userName; // 填小程序原始id
        req.path = path;// 拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 正式版
        wxapi.sendReq(req);

    }


}
