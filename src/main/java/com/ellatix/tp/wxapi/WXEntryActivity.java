/*
 * Starts WeChat authorization and mini-program launches, then receives their results when WeChat
 * opens this activity. weChatBind and the public launchMiniProgram store the caller's
 * WeChatCallback in a static field and send a request through IWXAPI. When WeChat returns,
 * onCreate hands the intent to the SDK, which calls onResp. onResp reports a status code to the
 * stored callback and closes the activity, so the callback must be stored before the reply
 * arrives, and only the latest one is used.
 */
package com.ellatix.tp.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
 * 授权、分享和小程序等动作的结果回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Replaced by each weChatBind or public launchMiniProgram call and read by onResp when the
     * reply comes back; one field serves every kind of request.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent and calls onReq or onResp on this activity, so the result
        // is handled before super.onCreate runs.
        api.handleIntent(getIntent(), this);  //必须调用此句话

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp
                .errStr);

        // The status given to the callback is 1 for success, 2 for denied and 3 for cancel; any
        // other errCode matches no case, so nothing is reported and the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // In every case, auth responses get a toast and a callback, share responses only a
                // toast, and responses whose getType() is 19 only a callback with an empty
                // message.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // On auth success the second argument is the authorization code, not a
                    // message; an exception from the toast or callback is printed so that finish()
                    // still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;

        }
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String wxAppID, WeChatCallback wCallback) {
        // The callback is stored and the app ID registered before sendReq, so onResp can reach the
        // callback when WeChat replies; the state value is sent unchanged with every request.
        weChatCallback = wCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID, true);
        api.registerApp(wxAppID);
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "diandi_wx_login";
        //向微信发送请求
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     */
    private void launchMiniProgram(Context context, String wxAppID, String wxID, String wxPath) {
        // Builds the same request as the public overload but leaves weChatCallback as it was, so
        // any reply goes to the callback stored earlier.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxID;  // 填小程序原始id
        req.path = wxPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     */
    public static void launchMiniProgram(Context context, String wxAppID, String wxID, String wxPath, WeChatCallback
            wCallback) {
        // If WeChat's reply has type 19, onResp passes this callback status 1, 2 or 3 with an
        // empty message.
        weChatCallback = wCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxID;  // 填小程序原始id
        req.path = wxPath;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
