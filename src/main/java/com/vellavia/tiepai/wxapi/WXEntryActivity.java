/*
 * Sends WeChat login and mini-program requests and turns the answers into callback calls. A static
 * start method records the caller's WeChatCallback and sends the request; when WeChat reopens the
 * app it starts a fresh instance of this class, and the SDK, given the intent in onCreate, calls
 * onResp. The static field is the only link between the request and that instance. onResp reports
 * 1 for success, 2 for denial and 3 for cancellation, toasts login and share outcomes, then calls
 * finish().
 */
package com.vellavia.tiepai.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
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
 * WeChat finds this class by its fixed name under the app package's wxapi subpackage, so it cannot
 * be renamed or moved; it has no layout.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Set by weChatBind and launchMiniProgram before each request. A later request replaces it. A
     * mini-program success result that arrives while it is null throws in onResp.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //这里用WXEntryActivity
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses WeChat's data from the launch intent and calls onReq or onResp on this
        // instance.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are logged only and do not close the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than the three cases fall through to finish() with no toast and no callback.
        switch (resp.errCode) {
            //分享取消、授权登录取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Example: a declined login sends ERR_AUTH_DENIED below and yields back(2,
                // "拒绝授权"); a cancelled one yields back(3, "授权取消") here. Shares only toast.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            //分享拒绝、授权登录拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                // A share denial reaches no callback; mini-program denial reports 2 with an empty
                // message.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            //授权登录获取code
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast, the cast or the callback, including a null
                    // callback, is caught and printed here, so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // The code is handed to the caller as the message of back(1, code); it is
                        // not written to the log.
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program success reports 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Closes the screen after every code, handled or not.
        finish();

    }

    /**
     * The callback is stored before the request so the later onResp instance can reach it. The
     * request asks for the snsapi_userinfo scope; its state string is not checked when the answer
     * comes back.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        // true enables the SDK's app signature check before registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    //通过小程序的原始id，以及小程序的页面路径跳转至小程序
    private void launchMiniProgram(Context context, String appId, String programId, String pageString) {

        // Sends the same request as the public overload without touching weChatCallback, so any
        // result reaches the callback stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programId; // 填小程序原始id
        req.path = pageString; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);// 发送请求拉起微信调起指定的小程序

    }


    /**
     * 打开小程序
     *
     * @param context       上下文
     * @param appId         appID
     * @param programId     小程序id
     * @param pageString    小程序路径及参数
     * @param weChatCallback    回调
     */
    public static void launchMiniProgram(Context context, String appId, String programId, String pageString, WeChatCallback weChatCallback) {
        // Replaces any earlier callback; set before sendReq so it exists when the result comes
        // back.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programId; // 填小程序原始id
        req.path = pageString; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        // The release build of the mini-program is always requested, at the path in pageString.
        api.sendReq(req);// 发送请求拉起微信调起指定的小程序
    }


}
