/*
 * Handles WeChat OpenSDK responses for login authorization, sharing and mini program launches, and
 * starts the login and mini program requests. weChatBind and launchMiniProgram put the caller's
 * callback into one shared static field before sending their request. The SDK then opens this
 * activity, onCreate passes its intent to a new IWXAPI, and onResp reports the outcome. Auth and
 * mini program results reach the callback as status 1, 2 or 3, while share results only produce a
 * toast. Each new request overwrites the stored callback, which must be set before the response
 * comes back.
 */
package com.taltalin.tp.wxapi;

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

/***
 * @description：微信授权、分享及拉起小程序的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * A single slot for all requests. onResp notifies only the most recently stored callback, so
     * an earlier request's result goes to a later caller if the field was replaced in between.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Giving this activity to handleIntent is what makes the SDK deliver the response to
        // onResp.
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
        // Status codes sent to the callback are 1 for ERR_OK, 2 for ERR_AUTH_DENIED and 3 for
        // ERR_USER_CANCEL. An auth response adds a message, or its code on success, and a type 19
        // response adds an empty string. Sharing never calls the callback. An errCode outside
        // these three cases skips every branch.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // type 19：拉起小程序的回调
                    if (resp.getType() == 19) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL: {
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == 19) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            }
            case BaseResp.ErrCode.ERR_OK: {
                if (resp instanceof SendAuth.Resp){
                    // If the toast or the callback throws, the exception is printed here and
                    // onResp continues to finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="+((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (resp.getType() == 19) {
                        weChatCallback.back(1, "");
                    }
                }

                break;
            }
        }

        // Reached after every response, matched or not, so the activity always closes itself.
        finish();
    }

    /**
     * Sets the callback before anything else so that onResp can find it, then registers appId and
     * sends an auth request with a constant scope and state. onResp later reports 1 with the auth
     * code, or 2 or 3 with a message.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * 拉起小程序
     * userName 小程序原始id
     * path     小程序页面路径
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        req.userName = userName;
        // 拉起小程序页面的可带参路径
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = 0;// 0 为正式版
        api.sendReq(req);
    }

    /**
     * Creates the API without the signature-check flag and skips registerApp, unlike weChatBind.
     * The result reaches the callback as 1, 2 or 3 with an empty string, matched in onResp by type
     * 19.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path, WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        req.userName = userName;
        // 拉起小程序页面的可带参路径
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = 0;// 0 为正式版
        api.sendReq(req);
    }
}
