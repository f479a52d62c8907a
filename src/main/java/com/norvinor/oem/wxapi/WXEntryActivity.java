/*
 * Receives the results WeChat sends back for login, message sharing and mini-program launches, and
 * also starts the login and mini-program requests. The static starters store the caller's
 * WeChatCallback in a static field and send a request through the WeChat SDK. When WeChat reopens
 * this activity, onCreate passes its intent to handleIntent, which calls onResp. onResp then
 * reports a status code to the stored callback and finishes the activity. Because the callback
 * lives in one static slot, a starter must run before its response arrives, and a second starter
 * call replaces the first caller's callback.
 */
package com.norvinor.oem.wxapi;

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
     * Only weChatBind and the static launchMiniProgram set this. It is read in onResp of whichever
     * instance WeChat later creates, so it outlives the screen that started the request.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third argument turns on the SDK's signature check. The app ID comes from the
        // wx_appid resource, not from any starter's argument.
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
        // Only the three cases below can reach the callback. A response with any other errCode
        // goes straight to finish, and the caller is never told about it.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 回调状态：1 成功，2 拒绝，3 取消
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The try also wraps the callback call. An exception thrown there is printed,
                    // and the activity still goes on to finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The login callback gets status 1 and the authorization code WeChat
                        // issued, as back(1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and never reach weChatCallback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
        }
        // Closing here means the activity does not stay on screen once a response has been
        // handled.
        this.finish();
    }

    /**
     * Starts WeChat login: it stores the callback, registers the app ID and sends an authorization
     * request. The answer comes back later through onResp as status 1 with the code, or as status
     * 2 or 3.
     */
    public static void weChatBind(Context context, String iWeChatId, WeChatCallback _weChatCallback) {
        weChatCallback = _weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, iWeChatId, true);
        api.registerApp(iWeChatId);
        final SendAuth.Req req = new SendAuth.Req();
        // This requests the user-info scope. The state is the same fixed string on every call.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开小程序(直接打开指定传参链接)
     *
     * @param iWeChatId 微信AppId
     * @param userName  跳转小程序的原始id
     * @param path      跳转小程序的子路径，
     */
    private void launchMiniProgram(Context context, String iWeChatId, String userName, String path) {
        // Builds the same release-version mini-program request as the static overload, but stores
        // no callback.
        IWXAPI api = WXAPIFactory.createWXAPI(context, iWeChatId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开正式版、开发版和体验版
        api.sendReq(req);

    }

    /**
     * 打开小程序(直接打开指定传参链接)
     *
     * @param context   上下文
     * @param iWeChatId 微信AppId
     * @param userName  跳转小程序的原始id
     * @param path      跳转小程序的子路径，
     */
    public static void launchMiniProgram(Context context, String iWeChatId, String userName, String path, WeChatCallback _weChatCallback) {
        // Unlike weChatBind, this skips registerApp and uses the two-argument factory, so no
        // signature check is requested. The launch result comes back through onResp with an empty
        // string.
        weChatCallback = _weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, iWeChatId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开正式版、开发版和体验版
        api.sendReq(req);
    }
}
