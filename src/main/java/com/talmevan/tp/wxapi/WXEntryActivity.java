/*
 * Receives WeChat OpenSDK login, share and mini-program responses and forwards them to one
 * process-wide callback. A caller first invokes weChatBind or the public launchMiniProgram, which
 * store a WeChatCallback in the static field and send the request to WeChat. When WeChat opens
 * this activity, onCreate passes the intent to the SDK, which calls onResp. onResp turns the error
 * code and response kind into a toast and a back(status, text) call, then closes the activity. The
 * authorization denied and cancelled branches check the field for null before calling it; the
 * static field is the only state shared between sending and receiving, so each request overwrites
 * the previous callback.
 */
package com.talmevan.tp.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Written by weChatBind and the public launchMiniProgram and read in onResp; being static, it
     * outlives any single activity instance.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle state) {
        // Creates an API handle for the app id in the string resource, with the SDK's
        // signature-check flag set to true.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        // The SDK parses the launching intent and dispatches to onReq or onResp on this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(state);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq req) {
        // Requests that start from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Callback status codes are 1 for success, 2 for denied and 3 for cancelled; share
        // responses only show a toast and never reach the callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:

                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    // Skipped if no request set weChatCallback in this process.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch reports an empty text, so the status alone carries the
                    // result.
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    // Same guard as the denied branch, so a cancel with no stored callback only
                    // shows the toast.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + authResp.code);
                        // On success the authorization code is the payload, e.g. back(1, code);
                        // any exception thrown in this block, including from the callback, is
                        // printed and swallowed so finish() still runs.
                        weChatCallback.back(1, authResp.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");

                }
                break;
            // Other error codes produce neither a toast nor a callback.
            default:
                break;
        }
        // Runs after every response, so the activity closes after handling one result.
        finish();

    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String mAppIdWx, WeChatCallback mWxCallBack) {

        // Stored before sendReq so the callback is in place when onResp runs.
        weChatCallback = mWxCallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, mAppIdWx, true);
        // Registers the app id with WeChat before the login request goes out.
        api.registerApp(mAppIdWx);
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "diandi_wx_login";
        //向微信发送请求
        api.sendReq(req);

    }

    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context, String mAppIdWx, String ghld, String pathStr) {
        // This overload passes no signature flag and does not replace the stored callback, so a
        // response reaches whichever callback was set last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, mAppIdWx);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghld;            // 填小程序原始id
        req.path = pathStr;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Uses the SDK's named release-type constant rather than a literal.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版【测试版】、体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开小程序 点点
     */
    public static void launchMiniProgram(Context context, String mAppIdWx, String ghld, String pathStr, WeChatCallback mWxCallBack) {
        // Stores the callback so onResp can report status 1, 2 or 3 with empty text for this
        // launch.
        weChatCallback = mWxCallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, mAppIdWx);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ghld;            // 填小程序原始id
        req.path = pathStr;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版【测试版】、体验版和正式版
        api.sendReq(req);
    }

}
