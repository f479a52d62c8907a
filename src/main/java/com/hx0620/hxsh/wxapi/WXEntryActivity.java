/*
 * Receives the WeChat SDK's callbacks for login authorization, message sharing and mini-program
 * launches, and starts the authorization and launch requests that lead to them. A static starter
 * method stores the caller's WeChatCallback in a shared static field and sends a request through
 * an IWXAPI built for the given app id. When WeChat later opens this activity, onCreate passes the
 * intent to a fresh IWXAPI and the SDK calls onResp. onResp turns the error code into a result
 * code for the stored callback (1 success, 2 denied, 3 cancelled), shows toasts for auth and share
 * results, and then finishes.
 */
package com.hx0620.hxsh.wxapi;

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
     * Shared by weChatBind and the public launchMiniProgram, and each call overwrites it, so a
     * result goes to whichever caller stored it last; share responses never reach it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses the intent WeChat delivered and dispatches the request or response to
        // onReq or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; nothing else handles them.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than these three match no case, so no callback fires, but the activity
        // still finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝授权           
                if (resp instanceof SendAuth.Resp) {//授权信息
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享信息
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 授权取消           
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 授权允许
                if (resp instanceof SendAuth.Resp) {//授权信息
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the authorization code itself is the message, for example
                        // back(1, code); the try block catches a failure thrown from the callback
                        // so that finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享信息
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }      
        // Runs after every response, handled or not, so this entry activity does not stay open
        // once WeChat returns.
        finish();
    }


    /***
     * 微信授权
     */
    public static void weChatBind(Context activity, String wxAppid, WeChatCallback weChatCallback) {
        // Stored before sending so that the response later delivered to onResp reaches this
        // callback.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, wxAppid, true);
        wxApi.registerApp(wxAppid);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope; the state value is sent as given, and onResp never reads
        // it back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }

    /**
     * 启动微信小程序（不设置回调）
     *
     * @param context
     * @param appId（微信 开放平台-》移动应用-》AppId）
     * @param originId（微信 开放平台-》小程序-》原始ID）
     * @param path
     */
    private void launchMiniProgram(Context context, String appId, String originId, String path) {
        // Unlike the public overload, this one neither replaces the static callback nor registers
        // the app, so any result goes to whatever callback was stored last.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        req.path
                = path;
        req.miniprogramType = 0;//// 正式版:0，测试版:1，体验版:2
        wxapi.sendReq(req);
    }


    /**
     * 启动微信小程序
     *
     * @param context
     * @param appId            微信 开放平台-》移动应用-》AppId
     * @param originId         微信 开放平台-》小程序-》原始ID
     * @param path             小程序页面路径
     * @param weChatCallback
     */
    public static void launchMiniProgram(Context context, String appId, String originId, String path, WeChatCallback weChatCallback) {
        // A launch result reaches this callback with an empty message and code 1, 2 or 3,
        // depending on the error code.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId;
        req.path
                = path;
        req.miniprogramType = 0;//// 正式版:0，测试版:1，体验版:2
        wxapi.sendReq(req);
    }
}
