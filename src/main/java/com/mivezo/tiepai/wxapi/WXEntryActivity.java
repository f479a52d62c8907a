/*
 * Handles WeChat OpenSDK answers to login authorization, sharing and mini-program launches, and
 * starts the login and launch requests. The static helpers weChatBind and launchMiniProgram save
 * the caller's WeChatCallback in a shared static field, then send their request. When the SDK
 * opens this activity, onCreate feeds the intent to handleIntent, and onResp maps the result to a
 * toast and a numeric callback code before finishing. Because there is only one static slot, a
 * later request replaces the callback of any earlier request that has not yet been answered.
 */
package com.mivezo.tiepai.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram right before sending, and read by
     * onResp once the answer comes back.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the wx_appid string resource as the app id; handleIntent parses the delivered
        // intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes passed to the callback are 1 for success, 2 for denied and 3 for cancelled; for
        // example a refused login produces back(2, "拒绝授权"). Any other error code matches no case,
        // so nothing is shown or reported, but finish still runs.
        int result = resp.errCode;
        switch (result) {
            case BaseResp.ErrCode.ERR_OK://用户同意
                if (resp instanceof SendAuth.Resp) {
                    // A successful login hands the SDK's authorization code to the callback; a
                    // thrown exception is printed and swallowed so that the activity still
                    // finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {  //微信分享成功
                    // Sharing outcomes produce only a toast and no callback.
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享成功");
                } else {//小程序返回
                    // The remaining responses reach the callback only if their type is a
                    // mini-program launch, with empty data.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"授权取消");
                    // Skipped when no callback has been stored, so a cancelled login with no
                    // caller still only shows the toast.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) { //微信分享取消
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享取消");
                } else {//小程序返回
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"拒绝授权");
                    // Skipped when no callback has been stored.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {  //微信分享被拒绝
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this,"分享拒绝");
                } else {//小程序返回
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Runs for every response; onCreate sets no layout, so this returns straight to the
        // requesting screen.
        this.finish();
    }

    /**
     * Registers the app id, then asks for authorization with the snsapi_userinfo scope; the answer
     * arrives later through onResp. The state string is not compared in onResp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback wcb) {
        weChatCallback = wcb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same release-build mini-program launch as the public overload without touching the
     * shared callback.
     */
    private void launchMiniProgram(Context context, String appId, String appWxUserName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appWxUserName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * @param appId         appID
     * @param appWxUserName 小程序原始ID
     * @param path          跳转页面
     */
    public static void launchMiniProgram(Context context, String appId, String appWxUserName, String path, WeChatCallback wcb) {
        // Saving the callback before sendReq lets onResp report the launch result, which returns
        // with type COMMAND_LAUNCH_WX_MINIPROGRAM.
        weChatCallback = wcb;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appWxUserName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
