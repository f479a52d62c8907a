/*
 * Receives WeChat SDK results for login authorization, message sharing and mini-program launches,
 * and starts the login and mini-program requests that produce them. A static launcher stores a
 * WeChatCallback in the shared static field, builds a request and sends it through a new IWXAPI.
 * WeChat later starts this activity, whose onCreate hands the intent to the SDK, which calls onReq
 * or onResp. onResp turns the error code and response type into a toast and a callback result (1
 * success, 2 denied, 3 cancelled), then finishes. A launcher must run before the response arrives,
 * and each launch replaces the callback stored by the one before.
 */
package com.dortatia.oem.wxapi;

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
     * Written by the static launchers and read by the instance WeChat starts in onResp; it holds
     * only the most recent caller's callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app ID comes from resources, and signature checking is on; handleIntent dispatches
        // the incoming result to this activity's onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are only logged, and the activity does not finish here.
        LogHelper.INSTANCE.i( "data===", ("===onReq===" + "req:" + req));
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", ("===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr));
        // Only the three listed codes are handled; any other code goes straight to finish() with
        // no toast and no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Login result: for example, ERR_OK on a SendAuth.Resp gives back(1, code). An
                // exception from the toast or callback is printed and swallowed, so finish() still
                // runs.
                if (resp instanceof SendAuth.Resp) {
                    //成功
                    //登陆成功，获取code等参数;
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i( "data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch reports 1 with an empty string; share results only
                    // show a toast and never reach the callback.
                    weChatCallback.back(1, "");
                }
                break;
            // Cancel maps to result 3: login passes its message text, and a mini-program passes an
            // empty string.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            // Denial maps to result 2, with the same split between the login text and the empty
            // mini-program string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享拒绝
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs for every response, so the activity closes after each WeChat result.
        finish();
    }


    /**
     * Stores the callback before sending, so onResp can find it, then registers the app ID with
     * signature checking and asks for the snsapi_userinfo scope with a fixed state string.
     */
    public static void weChatBind(Context context,String wxAppid,WeChatCallback callback) {
        weChatCallback=callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid, true);
        api.registerApp(wxAppid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 小程序跳转
     */
    private void launchMiniProgram(Context context,String wxAppid,String id,String path) {
        // Builds the same release-build mini-program request as the static overload, but leaves
        // weChatCallback as it is.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    /**
     * Opens the release build of the mini-program named by id at path; the stored callback later
     * gets 1, 2 or 3 with an empty string. This API is created without the signature-checking flag
     * and is not registered.
     */
    public static void launchMiniProgram(Context context,String wxAppid,String id,String path,WeChatCallback callback) {
        weChatCallback=callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = id;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }
}
