/*
 * Starts WeChat login and mini-program launches, and receives their results when WeChat returns to
 * this activity. The static methods store the caller's WeChatCallback in a shared static field and
 * then send the request through an IWXAPI. WeChat later opens this activity, which hands its
 * intent to the SDK in onCreate, and the SDK reports back through onResp. onResp turns the
 * response into a toast and a callback code, then closes the activity, so the callback has to be
 * stored before the response arrives.
 */
package com.velmelio.tp.wxapi;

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
 * 微信授权回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared between the static launchers and whichever instance handles the response. Each
     * launcher call replaces it, so with two requests in flight only the latest caller hears back.
     * It is not reset after a response, so a later response still reaches the last stored
     * callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource rather than from any launcher
        // argument. handleIntent parses the intent WeChat started this activity with and
        // dispatches to onReq or onResp.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        wxApi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are only logged, and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 2 for denied and 3 for cancelled. An error code
        // outside these three cases gets no toast and no callback, but the activity still
        // finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // A login response shows a toast and passes the same text to the callback. A share
                // response only shows a toast. A response of type 19 only calls back, with an
                // empty message.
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
                // Example: the user approves login, so back(1, code) receives the authorization
                // code from SendAuth.Resp.
                if (resp instanceof SendAuth.Resp) {
                    //用户同意
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The surrounding try catches an exception from the toast, the log or the
                        // callback, so finish() below still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // This runs for every response, handled or not. The activity sets no layout and exists
        // only to receive the result.
        finish();
    }

    /**
     * Stores the callback, registers the app id with WeChat, then sends a login request for the
     * snsapi_userinfo scope. The reply comes back through onResp of a new instance of this
     * activity.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // 将该app注册到微信
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * 调用微信小程序
     */
    private void launchMiniProgram(Context context, String wxAppId,String gh,String path) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        // Builds the same request as the public overload but leaves weChatCallback untouched, so
        // any result goes to whatever callback is already stored.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);//向微信终端程序发起小程序调用
    }

    /**
     * 调用微信小程序
     */
    public static void launchMiniProgram(Context context, String wxAppId,String gh,String path,WeChatCallback weChatCallback) {
        // The callback is stored before the request is sent so that onResp can find it when WeChat
        // returns.
        WXEntryActivity.weChatCallback = weChatCallback;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);//向微信终端程序发起小程序调用
    }
}
