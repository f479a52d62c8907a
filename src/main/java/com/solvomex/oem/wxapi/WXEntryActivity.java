/*
 * Handles responses that WeChat sends back after a login authorization, a share or a mini-program
 * launch, showing toasts and reporting results through a static WeChatCallback. weChatBind and the
 * static launchMiniProgram set that field and send their request. When WeChat returns, it starts
 * this activity, onCreate gives the intent to the SDK, and the SDK calls onResp. onResp maps the
 * response to a callback code, then finishes the activity. Because the field is static, the
 * callback of the latest request receives the next response, whatever its kind.
 */
package com.solvomex.oem.wxapi;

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
 * 授权、分享、处理页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses the result in the launching intent and calls onReq or onResp on this
        // activity before super.onCreate runs.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        //微信终端向第三方程序发起的请求，仅记录日志
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        //第三方程序发送至微信终端的请求的响应结果
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode
                + ",resp.errStr=" + resp.errStr);
        // The cases use the SDK's numeric codes directly: -2 is user cancel, -4 is auth denied and
        // 0 is success. Any other code matches no case and goes on to finish with no toast or
        // callback.
        switch (resp.errCode) {
            case -2:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    result = "授权取消";
                    // weChatCallback is static and set only by weChatBind or the static
                    // launchMiniProgram; if neither ran first no callback is reported.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, result);
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A cancelled mini-program launch reports code 3 with an empty string.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case -4:
                //授权被拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    result = "拒绝授权";
                    // Denial reports code 2, with the toast text as the string.
                    if (weChatCallback != null) {
                        weChatCallback.back(2, result);
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case 0:
                //发送成功
                if (resp instanceof SendAuth.Resp) {
                    // The try block catches any exception from the callback, including the
                    // NullPointerException raised when weChatCallback is null.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="
                                + ((SendAuth.Resp) resp).code);
                        // The authorization code is the payload, as in back(1, code), for the
                        // caller to exchange later.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Shares only produce a toast and never reach the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program success reports code 1 with an empty string.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Every response ends here, so the activity closes right after reporting; it has no layout
        // of its own.
        finish();
    }


    /**
     * 授权回调
     */
    public static WeChatCallback weChatCallback;

    /**
     * 微信登陆接口
     */
    public static void weChatBind ( Context context, String appId, WeChatCallback weChatCallback ) {
        // Set before the request goes out, because the response arrives later in a separate
        // instance of this activity; a later call overwrites it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app id is registered with WeChat before sendReq.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the state string is not checked when the response comes
        // back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";//自定义唯一ID
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     */
    private void launchMiniProgram(Context context, String appId, String id, String path) {
        // Built without the third createWXAPI argument, and it does not touch weChatCallback, so
        // responses go to whatever callback is already stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;       //小程序原始id
        req.path = path;             //拉起小程序页面的可带参路径
        // Always targets the release build of the mini-program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }
    /**
     * 跳转小程序
     */
    public static void launchMiniProgram(Context context, String appId, String id, String path, WeChatCallback weChatCallback) {
        // Replaces the stored callback, so onResp reports this launch's outcome as code 1, 2 or 3
        // with an empty string.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;       //小程序原始id
        req.path = path;             //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

}
