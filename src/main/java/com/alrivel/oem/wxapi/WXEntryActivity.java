/*
 * Drives WeChat login and mini program launches and receives their results. weChatBind or the
 * static launchMiniProgram stores a WeChatCallback in the static weChatCallback field and sends a
 * request through the SDK. WeChat later starts this activity, onCreate hands it the intent, and
 * onResp turns the outcome into a code for that callback: 1 for success, 2 for denied and 3 for
 * cancelled. The activity then finishes. The static field is the only link between the sending
 * call and the instance that gets the answer, so it is set before sendReq, and each new request
 * replaces the previous callback.
 */
package com.alrivel.oem.wxapi;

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
     * Written by the static request methods and read by onResp in whatever instance WeChat starts,
     * so only the most recently stored callback hears a result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle arg0) {
        // The true flag asks the SDK to check WeChat's signature. The app id comes from the
        // wx_appid string resource, not from the id passed to weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(this,
                this.getString(R.string.wx_appid), true);

        // Routes the launching intent to onReq or onResp. It runs before super.onCreate, and no
        // layout is ever set, so the activity exists only to process the result.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(arg0);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode
                + ",resp.errStr=" + resp.errStr);
        // Error codes other than these three match no case and go straight to finish, with no
        // toast and no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Login responses show a toast and report 2 with a message. Share responses only
                // show a toast, and mini program responses report 2 with an empty message.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            // Cancellation follows the same three-way split as denial but reports 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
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
                    // A successful login calls back(1, code) with the authorization code from
                    // SendAuth.Resp. An exception from the toast or the callback is only printed,
                    // and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="
                                + ((SendAuth.Resp) resp).code);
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

        // Every response closes this activity, whatever its type or code.
        this.finish();
    }

    /**
     * Starts a login. It stores wxcb, registers appID with the SDK and sends an authorization
     * request for the snsapi_userinfo scope. WeChat returns the fixed state string in its
     * response.
     */
    public static void weChatBind(Context mContext, String appID,
                                  WeChatCallback wxcb) {
        weChatCallback = wxcb;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appID, true);
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same mini program request as the public overload but leaves weChatCallback
     * unchanged, so any result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context mContext, String appID,
                                   String programId,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores wxcb and opens the mini program programId at path in its release build. Unlike
     * weChatBind, it does not call registerApp and creates the API without the signature flag.
     */
    public static void launchMiniProgram(Context mContext, String appID,
                                         String programId,String path, WeChatCallback wxcb) {
        weChatCallback = wxcb;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = programId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
