/*
 * Runs WeChat login, share results and mini-program launches through a single static
 * WeChatCallback. A caller starts a flow with weChatBind or the public launchMiniProgram, which
 * store the callback and send a request to WeChat. When WeChat answers, this activity starts and
 * onCreate passes its intent to the SDK. The SDK then calls onResp, which reports a code and text
 * to the stored callback and closes the activity. The starter must run before the response
 * arrives, and each later starter call replaces the stored callback.
 */
package com.raldetra.tp.wxapi;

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
     * Written by the static starters and read by onResp on a later activity instance; nothing
     * clears it after a flow ends.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The true flag asks the SDK to check signatures. The app id here comes from resources,
        // while the starters take it as an argument.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the intent WeChat started this activity with and calls onReq or
        // onResp on this instance.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp" + ".errCode=" + resp.errCode+",resp.errStr="+resp.errStr);
        // Callback codes are 1 for success, 3 for user cancel and 2 for denial; any other errCode
        // matches no case, so no callback runs but the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, so a null callback is swallowed here
                    // but throws in the mini-program branches.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On a successful login the second argument is the authorization code from
                        // WeChat, e.g. back(1, code).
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
            case BaseResp.ErrCode.ERR_USER_CANCEL:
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
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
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
        }
        // Runs after every response, matched or not, so the activity closes once onResp returns.
        finish();
    }


    /**
     * The callback is stored before sending so onResp can reach it, and registerApp is called with
     * the same id before the auth request. WeChat returns the state value with the response.
     */
    public static void weChatBind(Context context, String appUid, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appUid, true);
        api.registerApp(appUid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same request as the public overload but leaves weChatCallback unchanged, so its
     * response goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appId, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = username; // 小程序Id
        req.path = path;   // 小程序路由地址
        req.miniprogramType = 0;// 小程序类型
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the mini program named by username at path,
     * with miniprogramType passed as 0; unlike weChatBind it does not call registerApp.
     */
    public static void launchMiniProgram(Context context, String appId, String username, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 小程序Id
        req.path = path;   // 小程序路由地址
        req.miniprogramType = 0;// 小程序类型
        api.sendReq(req);
    }

}
