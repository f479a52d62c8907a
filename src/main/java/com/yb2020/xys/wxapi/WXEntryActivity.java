/*
 * Runs WeChat login and mini-program launches and reports each reply to a WeChatCallback held in
 * one static field. weChatBind or the static launchMiniProgram sets that field and sends the
 * request. WeChat then starts this activity, whose onCreate gives the intent to the SDK so onResp
 * receives the reply. onResp picks a toast and a status from the error code and response class,
 * then always finishes. The cancel and deny paths tolerate a missing callback, and a newer request
 * overwrites the older caller's callback.
 */
package com.yb2020.xys.wxapi;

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
 * 入口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Holds the callback of the most recent request. It is not reset after a reply, so a later
     * reply still reaches it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK reads the reply carried by the intent that opened this activity and calls back
        // into onReq or onResp.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Status codes passed to the callback: 1 for ERR_OK, 3 for ERR_USER_CANCEL, 2 for
        // ERR_AUTH_DENIED. For example, a denied login, a SendAuth.Resp with ERR_AUTH_DENIED,
        // becomes back(2, "拒绝授权") after the toast.
        switch (resp.errCode) {
            // 成功
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    //返回code字段  授权成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Passes the authorization code from the SendAuth reply. Exceptions here
                        // are caught and printed, so the activity still reaches finish.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    //启动小程序成功
                    if (resp.getType() == 19) {
                        // Only a reply of type 19 in this branch calls back, with empty text.
                        weChatCallback.back(1, "");
                    }
                }
                break;
            // 用户点击取消并返回
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    //授权取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // This call, and the other callback calls below, are skipped if
                    // weChatBind or launchMiniProgram never set weChatCallback.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    //启动小程序取消
                    if (resp.getType() == 19) {
                        // Same type-19 rule as the success branch, with cancel status 3.
                        if (weChatCallback != null) {
                            weChatCallback.back(3, "");
                        }
                    }
                }
                break;
            // 用户拒绝授权
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    //拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //拒绝分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    //启动小程序拒绝
                    if (resp.getType() == 19) {
                        // Deny status 2 with empty text for type 19.
                        if (weChatCallback != null) {
                            weChatCallback.back(2, "");
                        }
                    }
                }
                break;
            // Unlisted error codes skip toast and callback, but still close the activity.
            default:
                break;
        }
        // Closes the activity after every reply, whichever branch ran.
        finish();
    }

    /**
     * Sets the callback first, registers the app id, then requests login authorization with scope
     * snsapi_userinfo and a fixed state value.
     */
    public static void weChatBind(Context activity, String wx_app_id, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wx_app_id, true);
        api.registerApp(wx_app_id);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type mini-program request as the static version, but does not touch
     * weChatCallback.
     */
    private void launchMiniProgram(Context activity, String wx_app_id, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wx_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the release build of the mini program userName
     * at path. The outcome arrives in onResp.
     */
    public static void launchMiniProgram(Context activity, String wx_app_id, String userName, String path, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wx_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // 可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
