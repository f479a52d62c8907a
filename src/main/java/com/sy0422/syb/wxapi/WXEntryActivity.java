/*
 * Relays WeChat login and mini-program results back to the caller and starts those requests.
 * weChatBind and the public launchMiniProgram save a WeChatCallback in a shared static field and
 * send a request through the WeChat SDK. When WeChat reopens this activity, onCreate gives the
 * intent to the SDK, which calls onResp. onResp checks the login state token, reports 1, 2 or 3 to
 * the callback, and always finishes. A new request overwrites the stored callback and state, so
 * only one can be pending.
 */
package com.sy0422.syb.wxapi;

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

import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written by weChatBind and the public launchMiniProgram and read in onResp. The latest call
     * wins.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Pending login token. It is null before any login and after onResp has consumed it.
     */
    private static String authState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses the launch intent and calls back into onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Mapping is 1 for success, 3 for cancel and 2 for denial. Any other errCode skips every
        // case and only finishes the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // On a state mismatch the code exits the switch silently; there is no toast
                    // and no callback, but the activity still finishes.
                    if (!matchesAuthState((SendAuth.Resp) resp)) {
                        break;
                    }
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The caller receives the login code as the data string.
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
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every branch, so this screen never stays open.
        finish();
    }


    /**
     * Saves the callback, registers the app id, and sends a user-info login request carrying a new
     * state token.
     */
    public static void weChatBind(Context mContext, String appid, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid, true);
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Set before sendReq so that the returning response can be checked against it.
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    /**
     * 16 SecureRandom bytes become 32 hex characters, two per byte. For example, -1 gives "ff" and
     * 10 gives "0a".
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Single use: the token is cleared before the comparison, so a repeated response or a response
     * with no pending login yields false.
     */
    private static boolean matchesAuthState(SendAuth.Resp resp) {
        String expected = authState;
        authState = null;
        return expected != null && expected.equals(resp.state);
    }

    //调用IWXAPI.sendReq(req)拉起小程序
    private void launchMiniProgram(Context mContext, String wxAppId, String wxMiniOriginId, String wxMiniPath) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, wxAppId); //第二个参数为appId，需要在这之前注册到微信
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxMiniOriginId; // 填小程序原始id
        req.path = wxMiniPath; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    public static void launchMiniProgram(Context mContext, String wxAppId, String wxMiniOriginId, String wxMiniPath, WeChatCallback weChatCallback) {
        // Set first so that onResp's mini-program branches report 1, 3 or 2 with an empty string
        // to this caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, wxAppId); //第二个参数为appId，需要在这之前注册到微信
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxMiniOriginId; // 填小程序原始id
        req.path = wxMiniPath; // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }
}
