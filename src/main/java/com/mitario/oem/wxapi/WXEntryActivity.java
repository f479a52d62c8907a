/*
 * Connects the app to the WeChat Open SDK for login authorization and mini-program launches. The
 * static senders store a caller's WeChatCallback in a static field and then send a request. WeChat
 * then starts this activity, whose onCreate passes the Intent to the SDK, which calls onResp.
 * onResp reports auth and mini-program results through the stored callback as a status (1 success,
 * 2 denied, 3 cancelled) and then finishes, so a sender must run before its response arrives.
 */
package com.mitario.oem.wxapi;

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
     * Holds the last callback stored by a sender, so a newer request replaces the receiver of an
     * earlier one.
     */
    public static WeChatCallback weChatCallback;

    /**
     * handleIntent dispatches the launching Intent to onReq or onResp, using an SDK handle built
     * from the wx_appid resource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //创建IWXAPI对象
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);

        //处理微信传入的Intent
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    //实现IWXAPIEventHandler接口需要实现的函数
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode+",resp.errStr="+ resp.errStr);
        // Branches on errCode, then on the kind of response. Auth responses toast and report,
        // share responses only toast, and mini-program launches report with an empty string. Any
        // other errCode reports nothing.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // The cancel branches skip the callback when none is stored.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//用户同意 //这里拿到了登录的code，利用此code，可以请求AccessToken和OpenId
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the authorization code. An exception from the toast or
                        // the callback is printed, so finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp)resp).code);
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
        // Closes this pass-through screen once the response has been handled.
        finish();
    }

    /**
     * Stores the callback before registering appId and sending the SendAuth request, whose result
     * comes back through onResp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        // 发送授权请求
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes state in the response, but onResp does not check it.
        req.state = "diandi_wx_login";
        //调用api接口，发送数据到微信
        wxapi.sendReq(req);
    }

    // appId：开发者的appId
    // userName：拉起的小程序的原始id
    // path：拉起小程序页面的可带参路径
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Sends the same launch request as the static overload but stores no callback, so a result
        // reaches whichever callback was stored last.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0; //可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // 0 selects the released mini-program.
        req.miniprogramType = 0; //可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }
}
