/*
 * Handles WeChat SDK results for login authorization, message sharing and mini program launches,
 * and starts the login and launch flows itself. weChatBind and the static launchMiniProgram store
 * the caller's WeChatCallback in a static field and send a request through a fresh IWXAPI. WeChat
 * later opens this activity, whose onCreate hands the intent to the SDK so that onResp runs.
 * onResp turns the error code and response type into a toast and/or a callback code (1 success, 2
 * denied, 3 cancelled), then closes the activity.
 */
package com.belvolor.tp.wxapi;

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
     * Static and overwritten by every request, so only the most recent caller gets the result; it
     * must be set before a successful mini program response arrives or onResp will throw on null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 仅在此处构造一次api即可
        IWXAPI api = WXAPIFactory
                .createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the result WeChat put in the launch intent and dispatches it to onReq
        // or onResp on this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Requests that start in WeChat are only logged, and this path does not call finish().
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * Dispatches on errCode first and on response type second, so each case repeats the
     * auth/share/mini program split. Codes outside these three cases, such as a send failure, give
     * no toast and no callback. finish() follows every branch that returns normally.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr="
                + resp.errStr);

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {  //小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {  //小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {      //登录
                    // The callback receives code 1 with WeChat's authorization code as its
                    // message. The catch prints any exception from the toast or the callback and
                    // still lets finish() run.
                    try {
                        //获取授权
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {     //分享
                    // Sharing only ever shows a toast, whatever the outcome, and never calls the
                    // callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {    //小程序
                    weChatCallback.back(1, "");
                }
                break;
        }
        finish();
    }

    /**
     * 微信登录绑定
     *
     * @param context
     * @param wxAppId
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        // The callback is stored first because the answer arrives later, in another activity
        // instance, through onResp.
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context,
                wxAppId, true);
        // The true flag asks the SDK to check signatures, and registerApp registers the id before
        // the request goes out.
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // The state value is echoed back in SendAuth.Resp, but onResp does not read it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String wxAppId, String originalId,
                                   String path) {
        //拉起小程序页面
        final IWXAPI api = WXAPIFactory.createWXAPI(context,
                wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Opens the release build of the mini program with the given original id. Its result comes
     * back as a type-19 response mapped to codes 1, 2 or 3. Unlike weChatBind, it skips
     * registerApp and the signature-check flag.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String originalId,
                                         String path, WeChatCallback callback) {
        weChatCallback = callback;
        //拉起小程序页面
        final IWXAPI api = WXAPIFactory.createWXAPI(context,
                wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
