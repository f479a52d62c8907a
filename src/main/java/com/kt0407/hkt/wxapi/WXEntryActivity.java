/*
 * Bridges the app and the WeChat SDK for login, sharing and mini-program launches. The static
 * weChatBind and launchMiniProgram store a WeChatCallback in the shared static field, then send a
 * request to WeChat. WeChat later starts this activity, and onCreate hands its Intent to the SDK,
 * which calls onResp, or onReq for requests that come from WeChat. onResp turns the result into a
 * toast and a numeric code for the stored callback, then closes the activity. The callback
 * therefore has to be stored before the request is sent.
 */
package com.kt0407.hkt.wxapi;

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
 * 微信登录
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by weChatBind or the static launchMiniProgram before a request is sent and read by
     * onResp when WeChat returns. One static slot means a newer request replaces the callback of
     * any pending one, and only the cancel and deny branches of onResp check it for null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK object uses the app id from resources, not the one passed to weChatBind.
        // handleIntent decodes the Intent WeChat sent and passes it to onReq or onResp on this
        // handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that start in WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + String.valueOf(req));
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback gets 1 for success, 3 for a user cancel and 2 for a denial. Any other
        // errCode goes to default, where the callback is not called at all.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The response class sets the kind: SendAuth.Resp for login, SendMessageToWX.Resp
                // for a share, and otherwise the type code for a mini-program launch. Shares show
                // a toast but never reach the callback.
                if (resp instanceof SendAuth.Resp) {
                    // Only the auth branch catches exceptions, so a null or throwing callback is
                    // swallowed here; a throwing one would propagate from every other branch.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The auth code from WeChat is the payload, so the caller receives back(1,
                        // code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program success reports 1 with an empty payload.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // A login cancel passes its toast text as the message; the mini-program branch
                    // passes an empty string.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                //用户取消
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denial uses code 2, and the message follows the same pattern as cancel.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                //用户拒绝授权
                break;
            default:
                break;
        }
        // finish runs for every errCode, including the default case, so each instance handles
        // exactly one response.
        finish();
    }

    /**
     * 获取code
     */
    public static void weChatBind(Context ctx, String appId, WeChatCallback weChatCallback) {
        // Stored before sendReq so the response, which arrives later through a new instance of
        // this activity, can find it. It replaces any earlier callback.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId, true);
        // The true flag on createWXAPI asks the SDK to check signatures, and registerApp registers
        // the app id with WeChat before the request.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns state with the response, but onResp reads only the code.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context ctx, String appId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * 拉起小程序
     */
    public static void launchMiniProgram(Context ctx, String appId, String originId, String path, WeChatCallback weChatCallback) {
        // Same order as weChatBind: callback first, then the request. This path builds the API
        // without registerApp and without the signature-check flag.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        // The result returns with type COMMAND_LAUNCH_WX_MINIPROGRAM and is handled in the last
        // branch of each case in onResp.
        api.sendReq(req);
    }
}
