package com.selletro.tp.wxapi;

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

import java.util.UUID;

/**
 * Receives the WeChat SDK callbacks for login, share and mini-program launches, then finishes
 * itself after each response.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static slot shared by every caller; each weChatBind or launchMiniProgram call overwrites it,
     * so only the most recent caller hears the result. It stays null until one of them runs, and
     * only some onResp branches check for that.
     */
    public static WeChatCallback weChatCallback;

    private static String authState;

    /**
     * 微信授权登录
     *
     * @param weChatCallback 回调
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // 将应用的appId注册到微信
        api.registerApp(appId);
        // 发送授权请求
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info authorization; the state string comes back unchanged in the
        // response, and onResp compares it before passing the code on.
        req.scope = "snsapi_userinfo";
        authState = UUID.randomUUID().toString();
        req.state = authState;
        api.sendReq(req);
    }

    /**
     * 启动小程序
     *
     * @param appId  appId
     * @param userId userId
     * @param path   path
     */
    private void launchMiniProgram(Context context, String appId, String userId, String path) {
        // This instance overload never sets the static callback, so a response to it reaches
        // whichever callback an earlier call left behind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 启动小程序
     *
     * @param appId          appId
     * @param userId         userId
     * @param path           path
     * @param weChatCallback 回调
     */
    public static void launchMiniProgram(Context context, final String appId, final String userId, final String path, final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // handleIntent runs before super.onCreate, so the SDK dispatches onResp (which calls
        // finish) before the Activity base setup has run; keep this order in mind when moving
        // these lines.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes passed to the callback: 1 means success, 2 means denied, 3 means cancelled. Any
        // other errCode, such as a sent failure, reaches no branch and only finishes the Activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch is matched by type rather than class, and reports an
                    // empty message.
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: //成功
                if (resp instanceof SendAuth.Resp) {
                    if (authState == null || !authState.equals(((SendAuth.Resp) resp).state)) {
                        break;
                    }
                    // Only the auth success path catches exceptions; an exception from the toast or
                    // the callback is printed and the Activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code); //回传授权码 code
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
        // Runs for every response, including unhandled codes, so this screen never stays open.
        finish();
    }
}
