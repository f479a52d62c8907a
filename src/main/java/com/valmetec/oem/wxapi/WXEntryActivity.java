/*
 * Receives WeChat SDK results for login authorization, message sharing and mini-program launches,
 * and turns them into toasts and calls on a stored callback. weChatBind and the public
 * launchMiniProgram save the caller's callback in a static field and send a request. WeChat then
 * starts this activity, onCreate passes the intent to the SDK, and the SDK calls onResp, which
 * reports the outcome and finishes. Only one callback is held at a time, so a newer request
 * replaces the older caller.
 */
package com.valmetec.oem.wxapi;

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
     * Static so that it outlives the request call and is still set when the new activity instance
     * that receives the answer reads it in onResp.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is shown; the SDK parses the incoming intent and dispatches it to onReq or
        // onResp on this handler.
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
        // Translates the outcome into a status: 1 for ERR_OK, 2 for ERR_AUTH_DENIED and 3 for
        // ERR_USER_CANCEL. Login responses toast and call back, share responses only toast, and
        // mini-program launches call back with an empty message. In the denied and cancelled login
        // branches the callback is called only when one has been set. Any errCode outside these
        // three cases reports nothing, and the activity simply finishes.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 授权取消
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
            case BaseResp.ErrCode.ERR_OK:
                // 授权成功
                if (resp instanceof SendAuth.Resp) {
                    // A successful login passes the authorization code, as in back(1, code); any
                    // exception here, including one from the callback, is printed and swallowed,
                    // so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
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
        }
        // Reached for every response, so the activity always closes once the result is handled.
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String appSecret, WeChatCallback callback) {
        // Overwrites any earlier callback; the same string then serves to create the API object
        // and to register the app before the request goes out.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appSecret, true);
        api.registerApp(appSecret);
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope; the state value is sent with the request and returned in
        // SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     */
    private void launchMiniProgram(Context context, String wchatAppId, String mpUserName, String mpPath) {
        // Sends the same release-version mini-program request as the public overload, but leaves
        // weChatCallback as it is, so onResp reports to whatever callback is already stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wchatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mpUserName;
        req.path = mpPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     */
    public static void launchMiniProgram(Context context, String wchatAppId, String mpUserName, String mpPath, WeChatCallback callback) {
        // The callback is stored before sending, so that onResp, called when WeChat returns from
        // the mini-program, reports 1, 2 or 3 to this caller with an empty message.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wchatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mpUserName;
        req.path = mpPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
