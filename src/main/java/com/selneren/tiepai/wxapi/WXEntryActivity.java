/*
 * Receives WeChat's replies to login, share and mini-program launch requests and turns them into
 * toasts and calls on one shared callback. The static weChatBind and launchMiniProgram methods
 * store the caller's callback in weChatCallback and send the request. WeChat later starts this
 * activity, onCreate hands the intent to the SDK, and onResp maps the error code and reply kind to
 * status 1, 2 or 3 before finishing. Because the callback is a single static field, a newer
 * request replaces the callback of one still pending.
 */
package com.selneren.tiepai.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram, read by onResp in the activity
     * instance WeChat starts later; the static field is what carries the callback across that gap,
     * and nothing here clears it.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag asks the SDK to check the app signature; the id comes from the wx_appid
        // resource, not from the id the request methods were given.
        IWXAPI  mIWXAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Parses the intent WeChat launched this activity with and dispatches it to onReq or
        // onResp on this instance.
        mIWXAPI.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Only success, user cancel and auth denied are handled; any other error code skips the
        // switch with no toast or callback, and the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Login reply: status 1 with the authorization code as the message, e.g. back(1,
                // code). Any exception from the callback, including one from a null callback, is
                // caught and printed, so finish still runs.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) { // mini program launch response
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            // Cancel maps to status 3 for login and mini-program replies; a share reply gets only
            // a toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }

                break;
            // Denial maps to status 2, with the same split: login and mini-program replies reach
            // the callback, share replies only toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }

                break;
        }

        // With no layout of its own, the activity closes after every response, handled or not.
        this.finish();
    }

    /**
     * 微信登录
     * @param mContext
     */
    public static void weChatBind(Context mContext, String appId,WeChatCallback callback) {
        // Stores the callback before sending, because the reply arrives in a new activity instance
        // that reads only this field. Registering the id lets WeChat route the reply here; the
        // scope requests user-info access and the state string is returned with the response.
        weChatCallback = callback;
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(mContext, appId, true);
        mIWXAPI.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mIWXAPI.sendReq(req);
    }

    /**
     * Builds and sends the same release-type launch request as the public overload, but leaves
     * weChatCallback unchanged and uses the two-argument factory form.
     */
    private void launchMiniProgram(Context mContext, String appId, String appOriginId, String appLink) {
        IWXAPI  api = WXAPIFactory.createWXAPI(mContext,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appOriginId; // 填小程序原始id
        req.path = appLink;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the mini program named by its original id at
     * appLink; its reply reaches onResp through the type-19 branch. Unlike weChatBind, this does
     * not call registerApp.
     */
    public static void launchMiniProgram(Context mContext, String appId, String appOriginId, String appLink,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI  api = WXAPIFactory.createWXAPI(mContext,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appOriginId; // 填小程序原始id
        req.path = appLink;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
