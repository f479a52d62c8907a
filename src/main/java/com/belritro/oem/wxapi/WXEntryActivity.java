/*
 * Relays WeChat SDK results for login authorization, message sharing and mini program launches
 * back to the app, and also starts the login and mini program requests. The static launchers store
 * the caller's WeChatCallback in a shared static field and then send a request through a new
 * IWXAPI. When WeChat returns, this activity is started, onCreate hands its intent to
 * handleIntent, and onResp turns the result code and response type into a toast, a callback code,
 * or both, then closes. Because the callback is a single static slot, a later launch replaces the
 * callback of an earlier request still awaiting its response.
 */
package com.belritro.oem.wxapi;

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
 * 微信 回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every instance and set by the static launchers; onResp calls it without a null
     * check on a successful mini program response, so one arriving before weChatBind or
     * launchMiniProgram has run would throw.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource here, while the static launchers take
        // it as a parameter.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent dispatches the returned intent to onReq or onResp on this activity before
        // it finishes creating.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果,会回调到该方法
     * <p>
     * app发送消息给微信，处理返回消息的回调
     * <p>
     * 如果是用户选择的是取消，则errCode的值是-2；如果选择的是确认，则errCode的值是0；用户拒绝授权时errCode的值是-4。
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes sent to the callback are 1 for success, 2 for denied and 3 for cancelled. For
        // example, a SendAuth.Resp with ERR_AUTH_DENIED (-4 per the comment above) shows a toast
        // and calls back(2, ...). Any other errCode matches no case, so it gets no toast and no
        // callback, only finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // The instanceof checks run before the type check, so auth and share responses
                // never reach the mini program branch; share results only toast and never call the
                // callback.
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
                    // Any exception from the toast or the callback is printed and swallowed, so
                    // finish below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the callback's message is the authorization code carried by
                        // the response.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // finish runs after every response of any code or type, so each instance relays exactly
        // one result.
        finish();
    }

    /**
     * 绑定微信
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Stored before sending, because onResp runs later in a separate activity instance and can
        // only reach the callback through this static field.
        weChatCallback = callback;
        IWXAPI mWxApi = WXAPIFactory.createWXAPI(context, appId, true);
        mWxApi.registerApp(appId);//app注册到wx中
        SendAuth.Req req = new SendAuth.Req();
        // The scope and a fixed state string travel with the request; onResp does not check the
        // state on return.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        mWxApi.sendReq(req);
    }

    /**
     * 跳转小程序
     * @param userName 小程序原始Id
     * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same request as the public overload but leaves weChatCallback unchanged.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     * @param userName 小程序原始Id
     * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        // The result comes back through onResp's COMMAND_LAUNCH_WX_MINIPROGRAM branches. Unlike
        // weChatBind, no registerApp call is made before sending.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }
}
