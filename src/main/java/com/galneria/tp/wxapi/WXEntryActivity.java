/*
 * Receives WeChat Open SDK results for login authorization, message sharing and mini-program
 * launches, and starts the login and mini-program requests. weChatBind and the public
 * launchMiniProgram store the caller's WeChatCallback in a shared static field, then send a
 * request through a new IWXAPI. When WeChat returns, this activity is created and handleIntent
 * passes the response to onResp. onResp maps the error code and response kind to a toast and/or a
 * callback code, then finishes. The callback is a single static field, so a later request replaces
 * the callback of an earlier one that is still pending.
 */
package com.galneria.tp.wxapi;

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
 * 登陆相关的微信api
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every request this class starts and read in onResp. weChatBind and the public
     * launchMiniProgram set it before sending.
     */
    public static WeChatCallback weChatCallback;

    /**
     * There is no layout here. The activity only hands its launching intent to the SDK, which
     * dispatches the result to onReq or onResp on this handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // 分享时候的回调
        wxAPI.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts toward the app are only logged, never answered.
        LogHelper.INSTANCE.i("data===","===onReq===req:" + req);
    }

    /**
     * 微信分享登录的回调
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        String result = "";
        // Callback codes are 1 for success, 2 for denial and 3 for cancellation. For login, the
        // second argument is the auth code on success and the toast text otherwise; for a
        // mini-program it is always empty. Share results only toast. Any other errCode matches no
        // case and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // On success the code from SendAuth.Resp goes to the callback. Any exception in
                // this block, including one thrown by the callback, is printed and the activity
                // still finishes.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        result = "授权成功";
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                        SendAuth.Resp resp1 = ((SendAuth.Resp) resp);
                        String code = resp1.code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享成功";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    result = "授权取消";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                    weChatCallback.back(3, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享取消";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                     weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    result = "拒绝授权";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                    weChatCallback.back(2, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享拒绝";
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                     weChatCallback.back(2, "");
                }
                break;
        }
        // Reached for every response, matched or not, so the activity lives only long enough to
        // handle one result.
        finish();
    }

    /**
     * Stores the callback, registers appID with WeChat, then sends an auth request with scope
     * snsapi_userinfo and a fixed state string. The code arrives later through onResp, not as a
     * return value.
     */
    public static void weChatBind(Context context,String appID, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, appID, true);
        // 将该app注册到微信
        wxAPI.registerApp(appID);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxAPI.sendReq(req);
    }

    //调起小程序
    private void launchMiniProgram(Context context,String appID, String id, String path) {

        // Unlike the public overload, this leaves weChatCallback unchanged, so its response is
        // reported to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req launchMiniProReq = new WXLaunchMiniProgram.Req();
        launchMiniProReq.userName = id;  // 填小程序原始id
        launchMiniProReq.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        launchMiniProReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProReq);
    }

    //调起小程序
    public static void launchMiniProgram(Context context,String appID, String id, String path, WeChatCallback back) {
        // Stores the callback before sending so onResp can report the launch result. No
        // registerApp call is made here, and the API comes from the two-argument factory call.
        WXEntryActivity.weChatCallback = back;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req launchMiniProReq = new WXLaunchMiniProgram.Req();
        launchMiniProReq.userName = id;  // 填小程序原始id
        launchMiniProReq.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        launchMiniProReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE ;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProReq);
    }

}
