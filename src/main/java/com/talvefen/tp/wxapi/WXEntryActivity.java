/*
 * Starts WeChat login and mini program launches, and handles the SDK responses to them and to
 * share requests. weChatBind and launchMiniProgram put the caller's WeChatCallback in a static
 * field and then send their request. WeChat later starts this activity, onCreate passes the intent
 * to the SDK, and the SDK calls onResp. onResp maps the error code to callback code 1, 2 or 3,
 * shows toasts for login and share results, and always finishes. The field holds only one
 * callback, so each new request replaces the one before it.
 */
package com.talvefen.tp.wxapi;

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

// 微信登录
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The static methods write this field and the activity instance created by WeChat reads it, so
     * it must be set before the response comes back.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set; the activity only passes WeChat's intent to the SDK, which calls
        // onReq or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged, and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" +resp.errStr);
        // Callback codes: 2 for denied, 3 for cancelled, 1 for success. Any other error code
        // matches no case and goes straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
                // Login results get a toast and a callback, share results only a toast, and
                // type-19 responses only a callback with an empty message.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // The callback may be unset when a response arrives before weChatBind or
                    // launchMiniProgram has set it, so it is skipped then.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType()==19){
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType()==19){
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: //授权成功
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast, the log or the callback are caught and printed,
                    // so the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the message argument is the login code taken from the
                        // response.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType()==19){
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Reached for every error code, so one handled response closes the activity.
        this.finish();
    }

    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Set before sendReq so the separate activity instance that receives the response can use
        // it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app id is registered with the SDK before the login request is sent.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //启动微信APP里的小程序
    private void launchMiniProgram(final Context context,final String appId, final String userName, final String path) {
        // Same request as the static overload, but it does not touch weChatCallback or register
        // the app id.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        req.miniprogramType = 0;    // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context,String appId, String userName, String path,WeChatCallback weChatCallback) {
        // Overwrites any login callback, since both request types share this field.
        WXEntryActivity.weChatCallback=weChatCallback;
        // The request is sent without calling registerApp, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        req.miniprogramType = 0;    // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
