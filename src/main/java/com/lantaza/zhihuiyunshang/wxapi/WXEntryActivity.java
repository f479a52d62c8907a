/*
 * Handles WeChat login and mini-program launches. weChatBind or launchMiniProgram saves a callback
 * in a static field and sends the request with the WeChat SDK. WeChat answers by starting this
 * activity, whose onCreate passes the intent to handleIntent, and handleIntent calls onResp.
 * onResp turns the error code and response class into a toast and a callback status (1 for
 * success, 3 for cancel, 2 for denial) and always finishes. A response can only reach a caller
 * whose callback was stored before it arrived.
 */
package com.lantaza.zhihuiyunshang.wxapi;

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
     * Set by weChatBind and the public launchMiniProgram; each new request replaces the previous
     * callback, so only the latest caller hears results. It is null-checked only for login cancel
     * and denial.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources, with the SDK's signature check turned on.
        // handleIntent decodes the intent and invokes onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+ req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than ERR_OK (0), ERR_USER_CANCEL (-2) and ERR_AUTH_DENIED (-4) skip every
        // branch and reach finish() with no toast or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // A successful login passes its authorization code with status 1; for example,
                    // code "abc" becomes back(1, "abc"). An exception from the toast or the
                    // callback is caught here so the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share responses only show a toast; no callback is made.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    // Other responses reach the callback only if they are mini-program launch
                    // replies, reported with an empty string.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            // A cancelled login passes status 3 with its message text in place of a code.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Unlike the success branch, this call has no try/catch, so it is skipped
                    // when no callback is set.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            // Denial uses status 2, branching on response kind just as the cases above do.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Closes the activity after every response so it does not remain open once WeChat returns.
        finish();
    }

    /**
     *发起微信授权登录请求，结果通过回调返回code
     */
    public static void weChatBind(Context mContext, String appid, WeChatCallback mWxCallBack) {
        // Stored before sendReq because the response is handled by a fresh activity instance that
        // can only see the static field.
        weChatCallback = mWxCallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid, true);
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        // WeChat echoes the state string back in the response, but onResp does not compare it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context mContext, String appid, String userName, String path) {
        // Does not set the callback, so its reply is reported to whichever callback was last
        // stored.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    public static void launchMiniProgram(Context mContext, String appid, String userName, String path, WeChatCallback mWxCallBack) {
        // Saving the callback here is what lets the caller receive status 1, 3 or 2 for the
        // launch.
        weChatCallback = mWxCallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
