/*
 * Bridges the app and the WeChat open SDK for login, sharing and mini-program launches. A caller
 * starts a flow through the static weChatBind or launchMiniProgram. Each one stores the caller's
 * WeChatCallback in a static field and sends a request. The SDK later starts this activity, and
 * onCreate hands the intent on to onResp. onResp maps login and type 19 responses to callback code
 * 1 for success, 3 for cancel or 2 for denial, then finishes. The callback must be set before the
 * response arrives, and each new call replaces the previous one.
 */
package com.uh0707.uhk.wxapi;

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
     * Shared between the static starters and the activity instance the SDK creates later; nothing
     * here resets it, so it keeps pointing at the last caller's callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The true argument asks the SDK to check the app signature; handleIntent passes the
        // launching intent to onReq or onResp before super.onCreate runs.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only the three codes below are handled; any other errCode skips every branch, so no
        // callback fires and the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Code 1 with the auth code is the success contract; the try only covers
                        // this branch, so a null callback here is caught; the others check for
                        // null.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast; the callback is not called for them.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if(resp.getType()== 19){
                    // For type 19 responses the callback gets code 1 with an empty string, not an
                    // auth code.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }
                else if(resp.getType()== 19){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }
                else if(resp.getType()== 19){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Reached on every path, so this screen never stays open; the caller learns the outcome
        // only through the callback.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        // Set before sending so that onResp, which runs in a separate activity instance, can reach
        // this caller.
        weChatCallback = callback;
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        mWxApi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests the user-info scope; the fixed state string travels with the
        // request, but onResp reads only the code.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWxApi.sendReq(req);
    }

    /**
     * Builds the same release-type request as the public overload, but leaves weChatCallback as it
     * is and creates the API without the signature-check flag.
     */
    private void launchMiniProgram(Context context, String wxAppId,String userName,String path) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//拉起的小程序的username
        req.path = path;    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String wxAppId,String userName,String path, WeChatCallback callback) {
        // Replaces the shared callback before the request goes out, so any result routed to onResp
        // reaches this caller.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//拉起的小程序的username
        req.path = path;    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }
}
