/*
 * Receives WeChat OpenSDK results for login authorization, message sharing and mini-program
 * launches, and passes them to a caller-supplied callback. The static weChatBind and
 * launchMiniProgram store the callback in a static field and send a request through the SDK. The
 * SDK later starts this activity, whose onCreate hands the intent back to the SDK, which then
 * calls onResp on this instance. onResp reports 1 for success, 2 for denial and 3 for
 * cancellation, shows toasts for auth and share results, and then finishes the activity. A starter
 * must therefore run before its response arrives, because onResp reads the static state that
 * starter set.
 */
package com.yb2020.jdsh.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the callback survives from the starter call to the separate activity instance the
     * SDK creates later. Each starter call replaces the previous callback.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Random token sent with the latest auth request. It is kept until a matching response
     * arrives, so onResp forwards a code at most once per request.
     */
    private static String weChatState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the result carried by the launching intent and calls onReq or onResp
        // on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===" +  "req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Share responses only ever produce toasts, while auth and mini-program responses reach
        // the callback.
        switch (resp.errCode) {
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
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // The code is forwarded only when the response carries the state sent by
                        // weChatBind. Example: weChatBind stores state S, and a response with S
                        // forwards its code and clears the field. A second response with S then
                        // finds null and is dropped, as is any response with another state. The
                        // toast still shows in both cases.
                        if (weChatState != null && weChatState.equals(((SendAuth.Resp) resp).state)) {
                            weChatState = null;
                            weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Reached for every result, including codes the switch ignores, so this screen never stays
        // open.
        finish();
    }

    /**
     * 微信认证
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Set before sending so that the response, handled by a new activity instance, can reach
        // this caller.
        weChatCallback = callback;
        // 注册到微信
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);

        // 拉起微信授权
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh value on each call, so a response to an earlier auth request no longer matches.
        weChatState = UUID.randomUUID().toString();
        req.state = weChatState;
        mIWXAPI.sendReq(req);
    }


    /**
     * Builds the same release-type request as the static overload below but leaves weChatCallback
     * unchanged.
     */
    private void launchMiniProgram(Context context, String appId, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * The result comes back through onResp, which reports 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context, String appId, String username, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
