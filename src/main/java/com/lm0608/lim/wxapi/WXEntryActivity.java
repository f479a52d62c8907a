/*
 * Connects the app to the WeChat open SDK for login authorization and mini program launches, and
 * closes itself once a result is handled. The static helpers weChatBind and launchMiniProgram
 * store the caller's WeChatCallback in a static field and send a request through an IWXAPI. The
 * SDK later starts this activity, onCreate hands its intent to the SDK, and the SDK routes it to
 * onResp. onResp chooses a toast and a callback code from the error code and the response type,
 * then calls finish(). Because the callback is static, it must be set before the response arrives,
 * and a newer request replaces the callback of an older one.
 */
package com.lm0608.lim.wxapi;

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
     * The activity itself is passed as handler, so the incoming intent ends in onReq or onResp of
     * this instance. The app id comes from resources here, not from the id given to the static
     * helpers.
     */
    protected void onCreate(Bundle arg0) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(arg0);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    /**
     * Callback codes are 1 for success, 3 for a user cancel and 2 for a denial. A login success
     * passes the authorization code, and a mini program result passes an empty string. Example: a
     * cancelled login arrives as a SendAuth.Resp with ERR_USER_CANCEL, so the cancel toast shows
     * and back(3, "授权取消") runs. Share results only show a toast. An error code outside the three
     * cases matches no branch, so no callback runs.
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception thrown by the toast, the log or the callback is caught and
                    // printed, so finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs for every response, whether or not a case matched, so the activity closes after
        // each one.
        finish();
    }

    /**
     * 微信第三方登录，授权获取openid
     */
    public static WeChatCallback weChatCallback;
    /**
     * Stores the callback in the static field that onResp reads, registers the app id with the
     * SDK, then sends the authorization request. The result comes back later through onResp, not
     * as a return value.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type mini program request as the public overload below, but leaves
     * the static callback as it was. Any result reaches whichever callback was stored last.
     */
    private void launchMiniProgram(Context context,String wxAppId,String originId,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * Sets the callback before sending so that onResp can report the mini program result. Unlike
     * weChatBind, it does not call registerApp first.
     */
    public static void launchMiniProgram(Context context,String wxAppId,String originId,String path, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
