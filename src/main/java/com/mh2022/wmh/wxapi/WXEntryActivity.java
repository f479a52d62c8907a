/*
 * Passes WeChat login, share and mini-program outcomes to a single static WeChatCallback.
 * weChatBind and launchMiniProgram store the callback and send their request through the WeChat
 * SDK. When WeChat starts this activity with the reply, onCreate gives the intent to the SDK,
 * which calls onResp. onResp reports the result and always finishes. Login and mini-program
 * replies become callback code 1 for success, 2 for denied and 3 for cancelled, and share replies
 * only toast. Each new request replaces the stored callback, so only the latest one is answered.
 */
package com.mh2022.wmh.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram and read by onResp; a later call
     * replaces an earlier one before its reply arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses WeChat's result out of the intent and dispatches it to onReq or
        // onResp here.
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
        // Codes other than these three reach default: nothing is shown or reported, but finish
        // still runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Login and share replies are matched by response class and mini-program replies
                // by getType; the share branches never call the callback.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        // The toast is shown before the callback runs, so it appears even if no
                        // callback was stored.
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the auth code, not a token, is passed on; a null
                        // weChatCallback is caught here and checked in the other branches.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");

                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program replies carry an empty message: success gives back(1, "") and a
                    // denial in the case below gives back(2, "").
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");

                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");

                }else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }
        // Reached for every response, so each instance relays exactly one result and closes.
        finish();
    }

    public static void weChatBind(Context context, String wxAppId, WeChatCallback callback) {
        // Assigned before sendReq because the reply is handled by a new instance of this activity
        // that only sees this static field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // This scope requests profile access; the state string comes back in the response, but
        // onResp does not check it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        // Only opens WeChat; a successful reply returns through onResp, which hands the auth code
        // to the callback as its message.
        api.sendReq(req);
    }

    /**
     * Sends the same mini-program request as the public overload without changing weChatCallback,
     * so any reply goes to a callback stored earlier.
     */
    private void launchMiniProgram(Context context,String wxAppId,String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * 启动到微信小程序
     */
    public static void launchMiniProgram(Context context,String wxAppId,String userName,String path,WeChatCallback callback) {
        // Set before sending so onResp can report the launch; no registerApp call is made here and
        // the two-argument createWXAPI is used.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
