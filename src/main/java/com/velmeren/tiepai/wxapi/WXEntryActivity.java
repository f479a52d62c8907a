/*
 * Handles the replies WeChat sends back after login, share and mini-program requests, reporting
 * each outcome through toasts and a static callback. weChatBind and the static launchMiniProgram
 * put their callback into the shared weChatCallback field and send a request. WeChat later starts
 * this activity, and onCreate lets the API parse the intent. The API then calls onResp, which maps
 * the reply to a code, notifies the callback if one is set and finishes the activity. Share
 * outcomes only show a toast.
 */
package com.velmeren.tiepai.wxapi;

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
     * Static slot shared by all callers: the latest weChatBind or launchMiniProgram call replaces
     * it, and onResp skips it when it is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String appid = getString(R.string.wx_appid);
        IWXAPI api = WXAPIFactory.createWXAPI(this, appid, true);
        // This activity is registered as the handler, so the parsed reply comes back through
        // onResp or onReq.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // The callback gets 1 for success, 2 for denial and 3 for cancellation. It also gets the
        // auth code on login success, and text or an empty string otherwise.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // An errCode outside these three cases runs none of the branches, but the activity still
        // finishes below.
        switch (resp.errCode) {             //根据需要的情况进行处理
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//启动微信的小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Example: a cancelled login shows a toast and calls back(3, ...) with that same
            // message.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//启动微信的小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://用户同意授权，带code返回授权值，无code返回
                if (resp instanceof SendAuth.Resp) {
                    // If the toast or the callback throws, the exception is printed and execution
                    // continues to finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        if (weChatCallback != null) weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {         //分享的回调
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");  // 同意Share 提交成功回调
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//启动微信的小程序
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Every reply ends the activity, so the screen that sent the request becomes visible
        // again.
        finish();
    }

    public static void weChatBind(Context context, String appID, WeChatCallback weChatCallback) {
        // Stored first because the reply is delivered later to onResp of a fresh activity
        // instance, not returned from sendReq.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the state value is sent unchanged and onResp does not
        // compare it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    /**
     * Builds the same release mini-program request as the static overload without touching
     * weChatCallback. Any reply is then reported to the callback stored by an earlier call.
     */
    private void launchMiniProgram(Context context, String appID, String original_id, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original_id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appID, String original_id, String path, WeChatCallback weChatCallback) {
        // Keeps the callback, then asks WeChat to open the release build of the mini program
        // original_id at path. onResp reports the result as 1, 2 or 3 with an empty string.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = original_id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
