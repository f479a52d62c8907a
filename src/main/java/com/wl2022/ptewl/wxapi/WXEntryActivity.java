/*
 * Sends WeChat login-authorization and mini-program launch requests, and relays the replies WeChat
 * later delivers to this activity. weChatBind and the public launchMiniProgram put the caller's
 * WeChatCallback in a static field and then call sendReq. onResp, which runs in a fresh instance
 * opened by WeChat, reads that field. It maps the response's error code and kind to a toast, a
 * callback status or both, and then finishes.
 */
package com.wl2022.ptewl.wxapi;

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
     * Shared across instances because the sender and the activity receiving the reply are
     * different objects; each new request overwrites it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent reads WeChat's result out of the launching intent and calls onReq or onResp
        // on this activity.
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
        // Status numbers passed to the callback are 1 for ERR_OK, 3 for ERR_USER_CANCEL and 2 for
        // ERR_AUTH_DENIED. Other codes match no case and go straight to finish(). Share responses
        // produce only toasts.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Passes the authorization code from the reply to the caller; the
                        // surrounding catch prints any exception so the activity still finishes.
                        weChatCallback.back(1, authResp.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {//用户取消授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {//用户拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every response so the activity closes once the result has been passed on.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param context
     * @param payAppId
     */
    public static void weChatBind(Context context, String payAppId, WeChatCallback tmpWeChatCallback) {
        // Assigned before sendReq so the callback is present when the reply reaches onResp.
        weChatCallback = tmpWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, payAppId, true);
        api.registerApp(payAppId);
        SendAuth.Req req1 = new SendAuth.Req();
        // The request asks for the snsapi_userinfo scope, and WeChat returns the state string
        // along with the code.
        req1.scope = "snsapi_userinfo";
        req1.state = "diandi_wx_login";
        api.sendReq(req1);
    }

    /**
     * 唤醒小程序
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Sends the same release-type request as the static overload without replacing
        // weChatCallback, so the reply reaches whichever callback was stored last.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId); // 通过WXAPIFactory工厂，获取IWXAPI的实例

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        iwxapi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback tmpWeChatCallback) {
        weChatCallback = tmpWeChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId); // 通过WXAPIFactory工厂，获取IWXAPI的实例

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        iwxapi.sendReq(req);
    }
}
