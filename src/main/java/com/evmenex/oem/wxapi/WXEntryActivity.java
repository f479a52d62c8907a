/*
 * Starts WeChat login and mini program launches, and turns the WeChat client's replies into calls
 * on one shared callback. weChatBind and the static launchMiniProgram store the caller's
 * WeChatCallback in a static field and then send a request through IWXAPI. When WeChat returns to
 * this activity, onCreate hands the intent to IWXAPI, which reports the result through onResp.
 * onResp maps the result to a status (1 success, 2 denied, 3 cancelled), shows a toast for login
 * and share replies, and then finishes the activity.
 */
package com.evmenex.oem.wxapi;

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
     * Shared between the static senders and the activity instance that later receives the reply.
     * Each weChatBind or static launchMiniProgram call replaces it, so only the most recent caller
     * is told the outcome.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike the senders, which take appId as a parameter, this reads the id from the wx_appid
        // string resource.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true); // 通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxapi.handleIntent(getIntent(), this);  // 将action和data传递给IWXAPI,这样就可以接收微信客户端发送过来的请求并回调了
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than the three handled here skip the switch, so no callback is made
        // and only finish() runs.
        switch (resp.errCode) {
            // Login replies report status 2 with a text and mini program replies report status 2
            // with an empty string. Share replies only show a toast and never reach the callback.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) { // 打开小程序的回调
                    // Skipped if weChatCallback was never set, e.g. when the mini program was
                    // opened without the static launchMiniProgram.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            // Same split by reply kind as the denied case, but with status 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) { // 打开小程序的回调
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 成功
                if (resp instanceof SendAuth.Resp) {
                    // The try only covers the success branch; the deny and cancel branches check
                    // weChatCallback for null instead.
                    try {
                        // 这里收到的resp强转成SendAuth.Resp才能拿到微信返回的code
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        // On success the callback's string is the authorization code from
                        // SendAuth.Resp, where the other cases pass a message or an empty string.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");  // 分享成功
                } else if (resp.getType() == 19) { // 打开小程序的回调
                    // Mini program success reports status 1 with an empty string.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs after every reply, whatever its code or type, so the activity closes once the reply
        // is handled.
        finish();
    }

    /**
     * 根据开发平台为每一个应用分配的appid,微信传递数据回调类
     *
     * @param context        上下文环境
     * @param appId          微信应用id
     * @param weChatCallback 微信授权回调方法
     */
    public static void weChatBind(final Context context, final String appId, final WeChatCallback weChatCallback) {
        // Stored before sendReq, so the field is already set when onResp later reads it for this
        // login.
        WXEntryActivity.weChatCallback = weChatCallback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        final SendAuth.Req req = new SendAuth.Req();
        // 应用授权作用域
        req.scope = "snsapi_userinfo";
        // 用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "diandi_wx_login";
        // Nothing is returned here; the outcome arrives later through onResp and the stored
        // callback.
        api.sendReq(req);
    }

    //--------------------------------打开小程序-----------------------------------------
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same request as the static overload but leaves weChatCallback unchanged, so
        // any reply goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, final WeChatCallback weChatCallback) {
        // Overwrites any callback stored earlier by weChatBind.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
