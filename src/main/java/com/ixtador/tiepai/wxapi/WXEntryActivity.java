/*
 * Receives login, share and mini program results coming back from WeChat, and starts login and
 * mini program requests from static helpers. A caller invokes weChatBind or launchMiniProgram,
 * which store its WeChatCallback in the shared static field and send the request through the
 * WeChat SDK. WeChat then opens this activity, onCreate passes the intent to the SDK, and the SDK
 * calls onResp. onResp maps the error code and response kind to a toast and a callback code, then
 * closes the activity. The static field has to be set before the request is sent, because the
 * response is read from it.
 */
package com.ixtador.tiepai.wxapi;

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
 * 微信登陆，分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every login and mini program launch. Each weChatBind or launchMiniProgram call
     * overwrites it, so only the most recent caller hears the result, and deny or cancel results
     * are dropped when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Uses the app id from resources rather than one passed in by a caller; the SDK reports
        // what the intent carries through onReq or onResp of this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; nothing is handled or answered.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 2 for denied and 3 for cancelled. Share responses only
        // show a toast and never reach the callback. Any error code outside these three cases
        // falls through the switch and only finishes the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Each case tests the kind of response in the same order: login first, then share,
                // then mini program launch by its command type.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the message carries the login code from the response. Any
                        // exception thrown here, including one from the callback, is caught and
                        // printed, so finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini program launch reports an empty message on success, as it does on
                    // deny and cancel.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Closes the activity after every response, whatever its code, so it never stays on
        // screen.
        finish();
    }

    /**
     * 微信账户登陆
     */
    public static void weChatBind(Context context, final String appId, WeChatCallback weChatCallback) {
        // Stored before the request goes out, because onResp reads the callback from this static
        // field and not from the request.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app id with WeChat before sending; the mini program helpers skip this
        // step.
        mWxApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for user info authorization. The fixed state string goes
        // out with the request and is not checked in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWxApi.sendReq(req);
    }

    /**
     * _appId  你自己账号的appId
     * _miniApId 小程序原始id
     * _extPath  就是分享进入后带的参数
     */
    private void launchMiniProgram(Context context,String _appId,String _miniApId ,String _extPath){
        // Sends the same request as the public overload but leaves weChatCallback as it was, so
        // its result goes to whichever callback was set last.
        IWXAPI api = WXAPIFactory.createWXAPI(context,_appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = _miniApId; // 填小程序原始id
        req.path = _extPath;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * @param context
     * @param _appId    微信开放平台APPID
     * @param _miniApId 小程序的原始ID（gh_...）
     * @param _extPath  分享中写入的自定义信息，用于此处获取
     */
    public static void launchMiniProgram(Context context, String _appId, String _miniApId, String _extPath, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Uses the two-argument factory and does not register the app id; the response comes back
        // to onResp as a mini program launch type.
        IWXAPI api = WXAPIFactory.createWXAPI(context, _appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = _miniApId; // 填小程序原始id
        req.path = _extPath;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
