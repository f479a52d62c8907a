/*
 * Connects this app to the WeChat Open SDK for login authorization and mini program launches. The
 * static starters weChatBind and launchMiniProgram store the caller's callback in the shared
 * static field, then send a request to WeChat. WeChat answers by opening this activity. onCreate
 * parses the intent, and onResp turns the result into a toast, a callback code or both, then
 * finishes. Login and mini program results report 1 for success, 2 for denied and 3 for cancelled,
 * while share results only toast. Because there is one static callback slot, a starter must run
 * before its response arrives, and a later starter replaces the callback of an earlier one.
 */
package com.rm2020.qisehui.wxapi;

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
     * Written by each static starter and read in onResp; being static, it keeps the last caller's
     * callback for the life of the process.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent WeChat delivered and hands the contained request or
        // response to onReq or onResp of this activity.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {      //微信向第三方程序请求数据
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {   //第三方程序向微信请求后，微信的回调
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Example: the user cancels on the WeChat login page, a SendAuth.Resp arrives with
        // ERR_USER_CANCEL, and the cancel branch toasts and calls back(3, "授权取消"); any errCode
        // outside these three cases falls to default and only finishes.
        switch (resp.errCode) {         //errCode为微信sdk返回的码  0代表成功 其余则不成功
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if no starter method set weChatCallback first,
                    // for example after the process was recreated.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch wraps the callback call in try/catch; an exception here is
                    // printed and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // The authorization code carried by a successful login response is the
                        // payload handed to the callback with code 1.
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini program launch reports code 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Finishing on every path, including unhandled codes, stops this entry activity, which
        // sets no layout, from staying open after the response.
        finish();
    }


    /**
     * 微信授权
     *
     * @param context
     * @param appId
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // The callback must be stored before sendReq so that onResp can find it when WeChat
        // returns.
        weChatCallback = callback;
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        // Registering the app id with WeChat comes before the request is sent.
        wxApi.registerApp(appId);
        //发起微信授权请求
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state string goes out with the request; onResp here never checks it.
        req.state = "diandi_wx_login";
        wxApi.sendReq(req);
    }


    // 打开微信小程序
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same release-type mini program request as the static overload but leaves
        // weChatCallback as it is, so its response reaches whatever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }

    // 打开微信小程序
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        // The response to this request comes back to onResp as COMMAND_LAUNCH_WX_MINIPROGRAM and
        // is reported to this callback.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        api.sendReq(req);
    }
}
