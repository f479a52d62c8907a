/*
 * Handles WeChat open SDK results for login authorization, sharing and mini program launches, and
 * sends login and mini program requests. Each static request method saves the caller's
 * WeChatCallback in the static weChatCallback field before calling sendReq. When WeChat opens this
 * activity, onCreate hands the intent to the SDK, which then calls onReq or onResp. onResp maps
 * the response class or type and its errCode to a status sent to that callback, and then finishes
 * the activity. Because the field is shared, only the most recent caller is notified.
 */
package com.dalmelor.tp.wxapi;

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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The signature check is turned on, and the app id is read from the wx_appid string
        // resource rather than taken from the caller.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Statuses sent to the callback are 1 for success, 3 for cancel and 2 for denial. Other
        // errCodes fall to default, where nothing is reported, but finish still runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                //发送成功
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch is wrapped, so a null weChatCallback here is logged; the
                    // login cancel branch checks for null, and elsewhere a null one throws.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorization code from SendAuth.Resp is passed as the message
                        // together with status 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share responses only produce a Toast; the callback is not called for them in
                    // any branch.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini program responses are recognized by command type and report an empty
                    // message.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消

                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // Only this cancel path checks for a missing callback before calling back.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            default://发送失败
                break;
        }
        // Finishing after every response, including unmatched errCodes, keeps this screen without
        // a layout from staying open.
        finish();
    }

    /**
     * Set by weChatBind and the public launchMiniProgram and read in onResp, so a later request
     * replaces an earlier caller's callback.
     */
    public static WeChatCallback weChatCallback;

    //微信登陆
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // The callback is stored before sendReq so it is already in place when WeChat replies. The
        // state value comes back unchanged in the SendAuth response.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same release mini program request as the public overload, but does not touch
     * weChatCallback.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Unlike weChatBind, this skips registerApp and the signature-check flag. The reply arrives in
     * onResp as COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
