/*
 * Handles WeChat login authorization, share and mini-program results that the WeChat SDK delivers
 * to this activity, and starts the authorization and mini-program requests whose results come back
 * here. The static starters store the caller's WeChatCallback in a shared static field, then send
 * a request through an IWXAPI. When WeChat answers, this activity is opened: onCreate passes the
 * intent to handleIntent, and onResp turns the result into a status number and message for the
 * stored callback. A starter must run before the response arrives, and each new start replaces the
 * previous callback. Share results only produce a toast.
 */
package com.rm2020.jssq.wxapi;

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
 * 微信登录、分享的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared between the static starters, which set it, and the activity instance that reads it in
     * onResp. It holds only the most recent caller's callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The response is parsed with the id from the wx_appid string resource, not with the id
        // that was passed to a starter.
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
        String msg;
        // Status numbers given to the callback are 1 for success, 3 for user cancel and 2 for
        // denied. For example, a cancelled authorization calls back(3, "授权取消"), while a cancelled
        // mini-program launch calls back(3, ""). Any other error code matches no case, so no
        // callback or toast is made and only finish runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意授权或者分享成功
                if (resp instanceof SendAuth.Resp) {
                    // If weChatCallback is null, the call below throws and this catch prints the
                    // exception. The toast has already been shown and finish still runs.
                    try {
                        msg = "授权成功";
                        ToastHelper.INSTANCE.shortToast(this, msg);
                        SendAuth.Resp resps = (SendAuth.Resp) resp;
                        //拿到了微信返回的code，交给回调
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + resps.code);
                        // On success, the second argument carries the authorization code from the
                        // SendAuth response rather than display text.
                        weChatCallback.back(1, resps.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    msg = "分享成功";
                    ToastHelper.INSTANCE.shortToast(this, msg);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    msg = "授权取消";
                    ToastHelper.INSTANCE.shortToast(this, msg);
                    if (weChatCallback != null) weChatCallback.back(3, msg);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    msg = "分享取消";
                    ToastHelper.INSTANCE.shortToast(this, msg);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    msg = "拒绝授权";
                    ToastHelper.INSTANCE.shortToast(this, msg);
                    if (weChatCallback != null) weChatCallback.back(2, msg);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    msg = "分享拒绝";
                    ToastHelper.INSTANCE.shortToast(this, msg);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs for every result, including unmatched error codes. The activity sets no layout, so
        // it closes as soon as the result is passed on.
        finish();

    }

    /**
     * 微信绑定
     *
     * @param activity 上下文对象
     * @param wxappId  app_id
     */
    public static void weChatBind(Context activity, String wxappId, WeChatCallback callback) {
        // Stored before the request is sent so that onResp, which runs in a separately launched
        // activity instance, can reach it.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxappId, true);
        api.registerApp(wxappId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";//用于授权登录
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-version mini-program request as the static overload but leaves
     * weChatCallback unchanged, so any result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context activity, String APP_ID, String mOpenid, String mPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        WXLaunchMiniProgram.Req launchMiniProReq = new WXLaunchMiniProgram.Req();
        launchMiniProReq.userName = mOpenid; //拉起的小程序的username
        launchMiniProReq.path = mPath; //拉起小程序页面的可带参路径
        launchMiniProReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 打开正式版
        api.sendReq(launchMiniProReq);
    }

    /**
     * Opens the release build of a mini-program, with mOpenid used as its userName. The outcome
     * returns through onResp as back(1, 2 or 3, "") with an empty message.
     */
    public static void launchMiniProgram(Context activity, String APP_ID, String mOpenid, String mPath, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        WXLaunchMiniProgram.Req launchMiniProReq = new WXLaunchMiniProgram.Req();
        launchMiniProReq.userName = mOpenid; //拉起的小程序的username
        launchMiniProReq.path = mPath; //拉起小程序页面的可带参路径
        launchMiniProReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 打开正式版
        api.sendReq(launchMiniProReq);
    }
}
