/*
 * Receives WeChat SDK responses for login, sharing and type-19 requests, and sends login and
 * mini-program requests. weChatBind and the public launchMiniProgram put their callback into the
 * static weChatCallback before sending through a new IWXAPI. When WeChat opens this activity with
 * the result, onCreate hands the intent to the SDK, which calls back into onResp. onResp converts
 * the error code into callback code 1, 2 or 3, shows a toast and always finishes. Because the
 * callback slot is static, the most recent request's callback receives the next response.
 */
package com.renmelia.tp.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram, with the latest call winning. onResp
     * reads it but never resets it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Decodes the launching intent; the SDK responds by invoking onReq or onResp on this
        // activity.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);//必须调用此句话
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes: 2 for denied, 3 for cancelled, 1 for success. Share responses get only a
        // toast. An errCode outside these three cases skips the switch and the activity just
        // finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4 用户拒绝授权第三方应用
                if (resp instanceof SendAuth.Resp) {//登录失败
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The denied and cancel reports are each guarded, so a null callback is
                    // skipped in these branches.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {//小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2 用户取消
                if (resp instanceof SendAuth.Resp) {//登录取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {//小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://0 发送成功
                if (resp instanceof SendAuth.Resp) {//登录成功
                    // Any exception from the toast or callback is printed and swallowed, so the
                    // finish() call after the switch is still reached.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // For a login result, the SendAuth code is handed over as the message,
                        // e.g. back(1, code). The type-19 branch below sends an empty string.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {//小程序
                    weChatCallback.back(1, "");
                }
                break;
        }
        //别忘了关闭该页面
        finish();
    }


    /**
     * WeChat绑定
     *
     * @param activity
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback callback) {
        // Stored ahead of sendReq so onResp can deliver this login's result.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, appId, true);
        iwxapi.registerApp(appId);
        // send oauth request
        final SendAuth.Req req = new SendAuth.Req();
        // Requests user-info authorization; the state value is sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }


    /**
     * 小程序
     *
     * @param context
     * @param appId
     * @param userName
     * @param path
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same release-type request as the public overload without touching
        // weChatCallback. Its type-19 result therefore goes to the callback left by the previous
        // request.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;       // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        // Stored first so that onResp can report the type-19 result to this caller.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;       // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }


}
