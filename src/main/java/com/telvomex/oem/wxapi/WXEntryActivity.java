/*
 * Sends WeChat login and mini-program requests and routes their results, plus share results, back
 * to the caller. weChatBind and the public launchMiniProgram first save a WeChatCallback in a
 * static field, then send a request through a new IWXAPI. When WeChat returns to this activity,
 * onCreate passes the intent to the API, which calls onResp. onResp picks a toast and a status
 * from the error code and the response kind, reports to the saved callback, and always finishes.
 * The callback field must be set by one of those static methods before the response comes back.
 */
package com.telvomex.oem.wxapi;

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
 * 微信登录回调的Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every instance and set by weChatBind or the public launchMiniProgram before each
     * request; onResp skips the call when it is null, except on login success, where the try
     * catches the null, so a response arriving before either runs is not reported.
     */
    public static WeChatCallback weChatCallback;

    /**
     * 　微信请求回来的类
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The API uses the app id resource rather than the id passed to weChatBind. Because
        // handleIntent precedes super.onCreate, onResp and its finish call run within this
        // onCreate.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 接收到微信请求时
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 　微信响应回来数据 处理登录 分享回调
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback receives 1 for success, 2 for denied and 3 for cancelled. Any other error
        // code falls through the switch with no toast or callback, and share responses never reach
        // the callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp instanceof SendAuth.Resp) {//登录返回数据
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享返回数据
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {//小程序返回数据
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权
                if (resp instanceof SendAuth.Resp) {//登录返回数据
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享返回数据
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {//小程序返回数据
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://成功
                // A successful login passes the response's code, as back(1, code). Anything thrown
                // inside the try, including by the callback itself, is printed, and the method
                // still reaches finish.
                if (resp instanceof SendAuth.Resp) {//登录返回数据
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享返回数据
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {//小程序返回数据
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Reached for every response, so the screen always closes after one delivery.
        finish();
    }

    /**
     * 微信登录
     *
     * @param context
     * @param appId          微信appid
     * @param weChatCallback 微信登录回调
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        //拉起微信
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app id before sending. The request asks for the snsapi_userinfo scope and
        // carries a fixed state string.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Stores no callback and registers no app id, unlike the public overload, so its response
        // is reported to whichever callback was saved last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Saved before sendReq so that onResp can report the type 19 response to this caller. A
        // second call before the response arrives would redirect it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
