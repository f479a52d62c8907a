/*
 * Relays the results of WeChat login and mini program launches to a static WeChatCallback, and
 * shows toasts for share results. A caller first uses weChatBind or launchMiniProgram, which
 * stores its callback in the shared static field and sends a request through the WeChat SDK. When
 * WeChat starts this activity, onCreate passes the intent to handleIntent, and the SDK calls
 * onResp. onResp sorts by errCode and then by response kind, calls back with 1 for success, 2 for
 * denied or 3 for cancelled, and finishes. Because the field is static and is overwritten per
 * request, only the latest request's caller is notified.
 */
package com.lorlania.tp.wxapi;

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
     * Static slot set by weChatBind and launchMiniProgram before each request; a later request
     * replaces it, and onResp checks it for null only in the cancel branch.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag asks the SDK to verify the app signature; the app id is read from
        // resources rather than taken from the senders' appId argument.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        // handleIntent dispatches to onReq or onResp; no layout is set, since onResp closes the
        // activity.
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
        // errCodes other than the three cases skip every branch and only reach finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //授权拒绝
                // Login responses are recognised by class, shares by class, and mini program
                // launches by command type, in that order.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Denied mini program launches report 2 with an empty message, while denied
                    // logins report it with text.
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel reports 3, with text for login and an empty message for mini program.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The catch covers a null weChatCallback and toast failures here only; the
                    // denied branch has no such guard.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The login code from the SendAuth response is passed as the callback
                        // message, with status 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (
                            Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini program success reports 1 and an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Reached from every path, so the activity closes after each response.
        finish();
    }

    /**
     * Registers the given appId and sends a login request with the user-info scope; the callback
     * stored first receives the result through onResp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        //将应用的appId注册到微信
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        //应用的作用域，获取个人信息
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    /**
     * Builds and sends the same launch request without setting weChatCallback, so any result
     * reaches the last stored callback.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径
        // 0 selects the SDK's release-version mini program.
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * No registerApp call and no signature-check flag here, unlike weChatBind.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
