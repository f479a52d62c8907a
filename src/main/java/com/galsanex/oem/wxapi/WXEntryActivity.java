/*
 * Runs the WeChat login and mini-program launch flows and receives their results. The static
 * starters weChatBind and launchMiniProgram store the caller's WeChatCallback in a static field,
 * then send a request through an IWXAPI. WeChat later opens this activity. onCreate hands the
 * launch intent to the SDK, which calls onResp. onResp turns the response type and error code into
 * a toast and a status code for the stored callback, then finishes the activity. Because the
 * callback is static, only the callback of the most recently started flow receives a result.
 */
package com.galsanex.oem.wxapi;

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
     * Every flow in this class shares this field, and each static starter overwrites it. If a
     * login is started and then a mini-program launch, the login's response reaches the
     * mini-program caller's callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third argument turns on the SDK's signature check. handleIntent parses the launch
        // intent and, when it carries a WeChat response, calls onResp on this instance, which ends
        // by finishing the activity.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat sends to the app are only logged. Nothing here shows a screen or
        // closes the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback's status codes are 1 for success, 2 for denied and 3 for cancelled. Any
        // other error code matches no case, so it gets no toast and no callback and goes straight
        // to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 means success and carries the login code. The try/catch only
                        // logs, so a null weChatCallback here is swallowed, while the same null on
                        // the mini-program branch below throws.
                        weChatCallback.back(1, code);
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
                    // The cancel and deny paths check the callback for null, so a flow started
                    // without one still gets its toast and reaches finish().
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every branch of the switch, so the activity closes once the result has been
        // handed on, whatever the result was.
        finish();
    }

    /**
     * The callback is stored before anything is sent, so it is in place when WeChat answers. The
     * method then registers the app id with WeChat and asks for an auth code with the
     * snsapi_userinfo scope. The state string travels with the request and comes back in
     * SendAuth.Resp, but onResp never reads it.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, appId, true);
        weixinApi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        weixinApi.sendReq(req);
    }

    /**
     * Builds the same release-build mini-program request as the static overload. It leaves
     * weChatCallback unchanged, creates the API without the signature-check flag and does not call
     * registerApp.
     */
    private void launchMiniProgram(Context context, String appId, String gId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = gId; // 填小程序原始id
        launchMiniProgramReq.path = path;   // 填小程序页面路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * Sets the callback, then asks WeChat to open the release build of the mini-program named by
     * gId at the page path. The outcome comes back through onResp with the
     * COMMAND_LAUNCH_WX_MINIPROGRAM type.
     */
    public static void launchMiniProgram(Context context, String appId, String gId, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = gId; // 填小程序原始id
        launchMiniProgramReq.path = path;   // 填小程序页面路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(launchMiniProgramReq);
    }

}
