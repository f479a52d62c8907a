/*
 * Receives WeChat SDK responses for authorization, sharing and other requests, showing a toast and
 * notifying a WeChatCallback that a static starter stored beforehand. weChatBind and the public
 * launchMiniProgram each save their callback into the static field and send a request through a
 * new IWXAPI. WeChat later starts this activity; onCreate hands the intent to handleIntent, which
 * calls onResp. onResp branches on the error code and then on the response kind, reports a status
 * number and text, and always finishes the activity.
 */
package com.lanlavik.tp.wxapi;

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
 * 微信授权，微信分享回调
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Written by each static starter and read by a later activity instance, so a second request
     * before the first answers redirects the first result to the newer callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources here, not passed in, while the starters use the id
        // their caller gives.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only success, user cancel and auth denied are handled; any other code skips straight to
        // finish().
        switch (resp.errCode) {
            //发送成功
            case BaseResp.ErrCode.ERR_OK:
                // A successful authorization reports status 1 with the SendAuth code; catching the
                // exception keeps finish() running even if the callback throws.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share responses in all three cases produce a toast and no callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // A type-19 response reports success as status 1 with an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            //发送取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancelled authorization yields status 3, and denied authorization yields status
                // 2 below, each with the toast's text as message.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    // Type-19 cancel and denial follow the same numbers as authorization but send
                    // an empty message.
                    weChatCallback.back(3, "");
                }
                break;
            //发送被拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including default, closing the screen once the answer is
        // handled.
        finish();
    }


    /***
     * 微信授权
     *
     * @param appId        微信appId
     * @param weChatResult 授权返回
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatResult) {
        // Must be set before sendReq because the answer arrives in a different activity instance.
        weChatCallback = weChatResult;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // registerApp is called on the same API object before the auth request is sent.
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope and sends a constant state string with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /***
     * 跳转到小程序
     *
     * @param appId     微信appId
     * @param gh_Id     小程序原始ID
     * @param path      小程序path
     */
    private void launchMiniProgram(Context context, String appId, String gh_Id, String path) {
        // Builds and sends a mini-program request like the public overload, but leaves the stored
        // callback untouched.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_Id; // 填原始id,在小程序平台查看
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /***
     * 跳转到小程序
     *
     * @param appId     微信appId
     * @param gh_Id     小程序原始ID
     * @param path      小程序path
     * @param weChatResult 回调
     */
    public static void launchMiniProgram(Context context, String appId, String gh_Id, String path, WeChatCallback weChatResult) {
        // Stores the callback, then creates the API without the signature-check flag and sends
        // without calling registerApp.
        weChatCallback = weChatResult;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = gh_Id; // 填原始id,在小程序平台查看
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
