/*
 * Handles WeChat login and mini-program launches and receives their replies. weChatBind or the
 * public launchMiniProgram saves the caller's callback in a static field and sends a request
 * through the WeChat Open SDK; login also saves a new random state. WeChat then starts this
 * activity: onCreate gives the incoming intent to the SDK, which calls onResp. onResp maps the
 * outcome to code 1, 2 or 3 for the saved callback and then finishes. The callback and state are
 * static, so a second request sent before the first reply replaces both.
 */
package com.obtevan.tp.wxapi;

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

import java.math.BigInteger;
import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    //定义回调接口
    public static WeChatCallback weChatCallback;

    /**
     * A single generator supplies the state for every weChatBind call.
     */
    private static final SecureRandom STATE_RANDOM = new SecureRandom();

    //授权请求携带的state，回调时校验
    private static String loginState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the SDK handle from the app id in resources with signature checking on;
        // handleIntent reads the intent that started this activity and calls onReq or onResp on
        // it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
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
        // Only these three codes produce toasts or callbacks; any other code falls through without
        // a callback, and finish below still runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // A refused login reports 2 with the message, a refused share only shows a toast,
                // and a mini-program reply reports 2 with an empty message.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            // Mirrors the denial case, using code 3 for a cancel.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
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
                if (resp instanceof SendAuth.Resp) {
                    try {
                        // The pending state is taken and cleared before the comparison, so it
                        // matches at most one reply; a repeated reply, or one with no login
                        // pending, sees null and is ignored. Example: weChatBind saves "abc",
                        // WeChat echoes "abc", and the callback receives 1 and the auth code; any
                        // other echoed value yields no toast and no callback.
                        String expectedState = loginState;
                        loginState = null;
                        if (expectedState != null && expectedState.equals(((SendAuth.Resp) resp).state)) {
                            ToastHelper.INSTANCE.shortToast(this, "授权成功");
                            LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                            weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // This branch allows a null callback, so a mini-program launched without one
                    // still reaches finish; a non-null callback gets 1 with an empty message.
                    if (weChatCallback != null) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
        }
        // Reached after every reply that gets past the switch, so the activity lasts only as long
        // as it takes to pass the result on.
        finish();
    }

    /***
     * 微信授权登录回调实现
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // Saved before sending, because onResp later runs in a separate activity instance that
        // WeChat starts.
        weChatCallback = callback;
        // Signature checking is on, and the app is registered with WeChat before the auth request
        // goes out.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // 将该app注册到微信
        api.registerApp(appId);
        //微信登陆
        SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。该参数可用于防止csrf攻击（跨站请求伪造攻击），建议第三方带上该参数，可设置为简单的随机数加session进行校验
        loginState = new BigInteger(130, STATE_RANDOM).toString(32);
        // 130 random bits in base 32 make at most 26 characters (130 / 5 bits per digit), fewer
        // when the top bits are zero; loginState keeps the same value for onResp to check.
        req.state = loginState;
        // Returns once WeChat has the request; the auth code or the refusal comes back later
        // through onResp.
        api.sendReq(req);
    }

    //微信小程序跳转
    private void launchMiniProgram(Context context, String appId, String oid, String path) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        // Sends the same request as the public overload but leaves weChatCallback as it is, so any
        // reply goes to the callback saved last.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oid; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    //微信小程序跳转
    public static void launchMiniProgram(Context context, String appId, String oid, String path, WeChatCallback callback) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        weChatCallback = callback;
        // Uses the two-argument factory without registerApp; the callback is saved first so that
        // onResp can report 1, 2 or 3 with an empty message.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = oid; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
