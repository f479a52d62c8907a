/*
 * Connects the app to the WeChat SDK for login authorization and mini-program launches. The static
 * starters put a WeChatCallback into a shared static field and send a request through a new
 * IWXAPI. When WeChat opens this activity, onCreate passes the intent to the SDK, which calls
 * onResp. onResp picks a toast and a callback status from the error code and response type: 1 for
 * success, 2 for denial, 3 for cancel. It then finishes the activity. Since one static field
 * serves all requests, a new starter call replaces an earlier pending callback.
 */
package com.valdeto.tp.wxapi;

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
 * 微信相关
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set by the static starters and read by the instance that WeChat launches. It keeps the last
     * callback stored, because nothing shown resets it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid resource. handleIntent decodes the intent and
        // dispatches to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged. There is no reply and no finish here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three codes are matched. Any other code produces no toast and no callback, and
        // still falls through to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 成功
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast or the callback are caught and printed only in
                    // this branch.
                    try {
                        //1.成功  2.拒绝  3.取消
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorization code from the response is passed on unchanged, with
                        // status 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    // Mini-program results are identified by command type and report an empty
                    // string as the message.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // 通用
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // 通用
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // 通用
                        weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Reached after every case, including unmatched codes, so the activity never stays open
        // after a response.
        finish();
    }

    /**
     * 微信登录绑定
     *
     * @param weChatCallback 回调
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        // Assigned before the request goes out, so the callback is ready when the answer arrives
        // in a new instance.
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI napi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        napi.registerApp(wxAppId);

        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The fixed state value is not checked in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        napi.sendReq(req);
    }

    /**
     * 唤起微信小程序
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String path) {
        // Launches the release build without calling registerApp or storing a callback. The
        // response goes to whichever callback was stored last.
        IWXAPI napi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        napi.sendReq(req);
    }

    /**
     * 唤起微信小程序
     */
    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path,
                                         WeChatCallback weChatCallback) {
        // The launch result comes back through onResp as status 1, 2 or 3 with an empty message.
        // registerApp is not called here.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI napi = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        napi.sendReq(req);
    }
}
