/*
 * Receives WeChat login, share and mini-program results and passes them back to the app.
 * weChatBind and the static launchMiniProgram store the caller's WeChatCallback in a static field
 * and send their request. When the SDK starts this activity, onCreate gives its intent to
 * IWXAPI.handleIntent, and onResp maps the response to a status code for that callback before
 * finishing. Because the field is static, only the most recently stored callback hears the result.
 */
package com.rm2020.xhulianapp.wxapi;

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
     * Set by the static starters and read later by the activity instance the SDK creates. A newer
     * flow replaces the callback of one that has not yet answered.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources. handleIntent parses the SDK data in the launching
        // intent and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+(baseReq));
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Status codes are 1 for success, 2 for denied and 3 for cancelled. An errCode outside
        // these cases reports nothing and just finishes. Share results show a toast only.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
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
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        // On login success the message is the authorization code, for example
                        // back(1, code). The catch keeps a throwing toast, log or callback from
                        // skipping finish.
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
        // No layout is set, so the activity closes after handling its response.
        finish();
    }

    public static void weChatBind(final Context mContext, final String weChatAppId, WeChatCallback weChatCallback) {
        // Set before sendReq so onResp finds it when the answer arrives.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChatAppId, true);
        api.registerApp(weChatAppId);
        SendAuth.Req req = new SendAuth.Req();
        // The request asks for user-info scope and carries a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same mini-program request as the static overload but leaves the stored callback
     * unchanged.
     */
    private void launchMiniProgram(final Context mContext, final String weChatAppId, String userName, String path) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // release build of the mini program
        req.miniprogramType = 0;
        msgApi.sendReq(req);
    }

    /**
     * Stores the callback and opens the mini program userName at path, without registerApp. The
     * answer comes back to onResp typed COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(final Context mContext, final String weChatAppId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // release build of the mini program
        req.miniprogramType = 0;
        msgApi.sendReq(req);
    }
}
