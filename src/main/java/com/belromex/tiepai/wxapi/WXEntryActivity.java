/*
 * Receives WeChat OpenSDK responses for login, sharing and mini-program launches, and starts login
 * and mini-program requests. A static starter stores the caller's WeChatCallback in a static field
 * and sends the request. WeChat then opens this activity, and onCreate hands the intent to the
 * SDK. onResp turns the result into a toast and a callback status (1 success, 2 denied, 3
 * cancelled), then finishes. Share results only toast and never reach the callback.
 */
package com.belromex.tiepai.wxapi;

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
     * One field serves every request started here. Each starter overwrites it, so a response goes
     * to whichever caller started the most recent request.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from string resources, and true turns on the SDK's signature check.
        // handleIntent parses the launching intent and calls back into onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq + "");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Only the denied, cancelled and OK codes are handled. Any other code, such as a general
        // error, skips every toast and callback and goes straight to finish.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // Mini-program launch responses are neither auth nor share responses, so they
                    // are picked out by command type. Other response kinds are ignored.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2,"");
                    }
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //取消授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3,"授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3,"");
                    }
                }
                break;

            case BaseResp.ErrCode.ERR_OK:
                //授权成功
                if (baseResp instanceof SendAuth.Resp) {
                    // Exceptions from the toast, the cast or the callback are printed and
                    // swallowed, so the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the authorization code from the response. A denied or
                        // cancelled login passes 2 or 3 with a text instead.
                        weChatCallback.back(1,sendAuthResp.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1,"");
                    }
                }
                break;
        }

        // Every delivered response ends the activity, whether or not its code was handled above.
        finish();
    }


    /**
     * 授权登录认证
     */
    public static void weChatBind(Context activity, String appID, WeChatCallback weChatCallback) {
        // The callback is stored before the request is sent, so it is in place when WeChat returns
        // the result to onResp.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appID, true);
        api.registerApp(appID);

        final SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. The state value travels with the request, and this class
        // does not read it back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 跳转小程序
     */
    private void launchMiniProgram(Context activity, String appId, String userName, String path) {
        // Unlike the public overload, this one leaves the stored callback unchanged and skips
        // registerApp. A launch response therefore reaches whatever callback was stored earlier.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"，即可在 wx.getLaunchOptionsSync 接口中的 query 参数获取到 {foo:"bar"}。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * 跳转小程序
     * path 拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"，即可在 wx.getLaunchOptionsSync 接口中的 query 参数获取到 {foo:"bar"}。
     */
    public static void launchMiniProgram(Context activity, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Stores the callback so that onResp can report 1, 2 or 3 for the launch, always with an
        // empty message.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"，即可在 wx.getLaunchOptionsSync 接口中的 query 参数获取到 {foo:"bar"}。
        // Always opens the released build of the mini-program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
