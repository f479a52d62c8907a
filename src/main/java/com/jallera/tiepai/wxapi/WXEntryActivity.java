/*
 * Bridges the app to the WeChat open SDK for login, share results and mini-program launches. The
 * static weChatBind and launchMiniProgram methods store the caller's WeChatCallback in a shared
 * static field and send a request through a new IWXAPI. WeChat later starts this activity, whose
 * onCreate passes the intent to the SDK, which calls onResp. onResp turns the result into a toast
 * and a callback status, then closes the activity. Only one callback is held at a time, so each
 * new request replaces the previous listener.
 */
package com.jallera.tiepai.wxapi;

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
     * Written by the static request methods and read by the activity instance that receives the
     * response. The success and deny mini-program branches call it without a null check, so it
     * must be set before those responses arrive.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, not from the static methods'
        // arguments. handleIntent parses the intent and dispatches it to onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        //接收到分享以及登录的intent传递handleIntent方法，处理结果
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
        // Callback statuses are 1 for ERR_OK, 3 for ERR_USER_CANCEL and 2 for ERR_AUTH_DENIED.
        // Other error codes match no case: nothing is reported, but finish() still runs. Share
        // results only show a toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback, including one from a null
                    // weChatCallback, is printed and swallowed, so finish() still runs.
                    try {
                        ToastHelper Helper = ToastHelper.INSTANCE;
                        Helper.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Sends the authorization code returned by WeChat as the payload, with
                        // status 1.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results are recognised by command type and report their status
                    // with an empty payload.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Unlike the success branch, these calls are not wrapped in try; they are
                    // skipped when weChatCallback is null.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Reached for every response, so the activity closes after handling each result.
        finish();
    }


    //微信登录
    public static void weChatBind(Context activity, String wxAppId, WeChatCallback wecahtCallBack) {
        // The listener must be stored before sending, because the response reaches a new activity
        // instance only through this static field.
        weChatCallback = wecahtCallBack;
        //实例化对象
        IWXAPI api = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        api.registerApp(wxAppId);
        //登录获取code：
        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope. The fixed state string is echoed back in
        // SendAuth.Resp, but onResp does not read it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //调起单个小程序
    private void launchMiniProgram(Context context, String wxAppId, String sourceId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = sourceId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // 0 is the SDK's release-version mini-program type.
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * Builds the same request as the private overload and also stores the callback, so onResp can
     * report the launch result. Unlike weChatBind, it does not call registerApp.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String sourceId, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = sourceId; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
