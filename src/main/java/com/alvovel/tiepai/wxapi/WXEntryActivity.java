/*
 * Receives WeChat replies to login, sharing and mini-program requests, and starts login and
 * mini-program requests. The static starters store the caller's WeChatCallback in a static field
 * and then send a request through the WeChat SDK. WeChat later opens this activity, onCreate
 * passes the intent to the SDK, and the SDK calls onResp. onResp turns the reply into a status (1
 * success, 2 denied, 3 cancelled) for the stored callback, shows a toast and closes the activity.
 * Because the field is static and shared, a starter must run before its reply arrives, and a later
 * starter replaces an earlier caller's callback.
 */
package com.alvovel.tiepai.wxapi;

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
 * 登录、分享、小程序回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The static starters set this field and onResp reads it, so it holds only the most recent
     * caller.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third argument turns on the SDK's signature check. handleIntent parses the reply
        // that WeChat put in the intent and calls onReq or onResp on this activity.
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
        // Only three codes have a case. Any other errCode, such as a send failure, reaches finish
        // with no toast and no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share replies only show a toast and are never passed to weChatCallback.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 成功
                if (resp instanceof SendAuth.Resp) {

                    // Only the login-success path is wrapped, so an exception here is printed and
                    // onResp still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the second argument holds the authorization code, not a
                        // message, so callers must read it according to the status.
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

        // No layout is set, so the activity closes as soon as the reply has been handled.
        finish();
    }



    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        // The callback is stored before sendReq so that it is in place when the reply reaches
        // onResp.
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId,
                true);
        iwxapi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests permission to read the user's profile. The state
        // value is fixed, and WeChat returns it in SendAuth.Resp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }
    /**
     * This overload leaves weChatCallback unchanged, so its reply goes to whichever callback was
     * stored last.
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    public static void launchMiniProgram(Context context, String wxAppId, String userName,String path,WeChatCallback callback) {
        // This replaces any pending login callback, so a login reply that arrives after this call
        // is reported here.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
