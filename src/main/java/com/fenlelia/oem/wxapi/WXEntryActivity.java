/*
 * Handles the replies WeChat sends back for login authorization, message sharing and mini program
 * launches, and also sends the login and mini program requests. weChatBind and the public
 * launchMiniProgram store the caller's WeChatCallback in a static field and send a request through
 * the open SDK. When WeChat answers, it opens this activity, and onCreate passes the intent to
 * onResp. onResp turns the error code and reply type into a toast and a callback status of 1
 * (success), 2 (denied) or 3 (cancelled), then closes the activity. Each request overwrites the
 * same callback field, so the most recent caller receives the next reply.
 */
package com.fenlelia.oem.wxapi;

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
 * 微信
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Static so that the new instance WeChat opens for the reply can read what the sending code
     * stored; each weChatBind or public launchMiniProgram call replaces it.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent reads the intent WeChat started this activity with and calls onReq or
        // onResp on this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Branches on the error code first and the reply type second, so one code can mean a
        // login, a share or a mini program result; codes outside the three cases only reach
        // finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // weChatCallback is static and may be null if no helper ran in this process;
                    // the call is then skipped.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception thrown inside, including one from the callback call, is
                    // printed and does not stop finish() from running.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        // Status 1 carries the code from the authorization reply as the message,
                        // for the caller to use.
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
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }
        // Every branch reaches this, so the activity closes after a single reply whatever its code
        // or type.
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback callback) {
        // Assigned before sendReq so the callback is in place by the time WeChat's reply reaches
        // onResp.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        // 将该app注册到微信
        api.registerApp(wx_appid);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests profile access; WeChat echoes the state value back in the
        // reply, though onResp never reads it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开小程序
     * @param context 上下文
     * @param appId 应用id
     * @param orginId 小程序原始id
     * @param path 拉起小程序页面的可带参路径
     */
    private void launchMiniProgram(Context context, String appId, String orginId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orginId; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * 微信打开小程序
     * @param context 上下文
     * @param appId 应用id
     * @param orginId 小程序原始id
     * @param path 拉起小程序页面的可带参路径
     * @param callback 回调
     */
    public static void launchMiniProgram(Context context, String appId, String orginId, String path, WeChatCallback callback) {
        // The reply arrives in onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM and is reported as
        // status 1, 2 or 3 with an empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orginId; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径
        // 0 is the SDK's release type, so the published version of the mini program opens.
        req.miniprogramType = 0;
        api.sendReq(req);
    }

}
