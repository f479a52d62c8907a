/*
 * Receives WeChat's replies to login, share and mini program launch requests and turns them into
 * toasts and WeChatCallback results. The static weChatBind and launchMiniProgram store the
 * caller's callback in the shared static field, then send the request. WeChat later starts this
 * activity, onCreate hands its intent to the SDK, and the SDK calls onResp, which reports through
 * the stored callback and then finishes. The callback has to be stored before the request goes
 * out, because onResp reads whatever is in the field when the reply arrives.
 */
package com.tx.oem.wxapi;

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
 * 微信登录回调或分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared static slot: each weChatBind or launchMiniProgram call overwrites it, so only the
     * most recent caller gets the result, and onResp checks it for null only on cancel and denial.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, not from the id the request was sent
        // with. handleIntent parses the intent WeChat started this activity with and calls onReq
        // or onResp on this instance.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that start in WeChat are only logged, and nothing is sent back.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Callback codes are 1 for success, 2 for denial and 3 for cancel. Any other error code
        // matches no case, so it gets no toast and no callback, and the activity just finishes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Each case tells replies apart the same way: login and share by response class,
                // mini program by command type. Share replies only produce a toast and never reach
                // the callback.
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback, including one from a null
                    // callback, is printed and swallowed, so finish() below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // Only this path passes data to the caller, namely the code field of the
                        // login response; the mini program branches send an empty string.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every reply, matched or not, so this activity has no layout of its own and
        // closes right after handling.
        finish();
    }

    /**
     * Stores the callback, registers the app id with the SDK and sends a login request for the
     * snsapi_userinfo scope with a fixed state value. The outcome arrives later through onResp,
     * not from this method.
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Method to launch WeChat Mini Program.
     */
    private void launchMiniProgram(Context context, String APP_ID, String userName, String path) {
        // Unlike the static overload, this instance version leaves weChatCallback as it is, so a
        // reply goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName;  // 填小程序原始id
        launchMiniProgramReq.path = path;  //拉起小程序页面的可带参路径
        // The release build is always the one opened, whatever the other options are.
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * Sends the same request as the instance version, but first stores the callback, so onResp can
     * report 1, 2 or 3 for the launch. It skips the registerApp call and the extra createWXAPI
     * flag that weChatBind uses.
     */
    public static void launchMiniProgram(Context context, String APP_ID, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName;  // 填小程序原始id
        launchMiniProgramReq.path = path;  //拉起小程序页面的可带参路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }
}
