/*
 * Activity that receives WeChat SDK results for login, sharing and mini-program launches, and
 * reports them through a shared static callback. The static entry points store the caller's
 * WeChatCallback in weChatCallback and then send a request to WeChat. When WeChat returns,
 * onCreate hands the intent to the SDK, which calls onReq or onResp. onResp maps the result to
 * status 1, 2 or 3, shows a toast and finishes. Each new request overwrites the stored callback,
 * so only the latest caller is notified.
 */
package com.ic0803.jsc.wxapi;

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
     * Set by weChatBind or launchMiniProgram before a request, and read later by onResp in a new
     * activity instance.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //创建到微信的接口
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Dispatches the incoming intent to onReq or onResp on this activity before super.onCreate
        // runs.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    // 回调状态码：1成功，2拒绝，3取消
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Error codes other than these three match no case; they trigger no toast or callback, but
        // the activity still finishes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {// 微信登录
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {// 微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {// 打开小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (baseResp instanceof SendAuth.Resp) {// 微信登录
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {// 微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {// 打开小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {//微信授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // Status 1 carries the authorization code as the message; any exception
                        // here, including one from the callback, is caught and printed.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {// 微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {// 打开小程序
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Finishes after every response so this entry activity does not stay on screen.
        finish();
    }

    /**
     * Starts a WeChat login by storing the callback and sending an auth request with the user-info
     * scope; the result comes back later through onResp.
     */
    public static void weChatBind(Context context, String WXAPPID, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXAPPID, true);
        // Registers the app ID with WeChat before the request is sent.
        api.registerApp(WXAPPID);
        SendAuth.Req req = new SendAuth.Req();
        //用户授权域：获取用户个人信息
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        //调用api接口发送sendReq()
        api.sendReq(req);
    }

    /**
     * 跳转微信小程序
     *
     * @param userName  微信小程序的原始id
     * @param extraData 微信小程序路径
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String extraData) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId);// 填应用AppId
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = extraData;
        // 0为正式版
        req.miniprogramType = 0;
        msgApi.sendReq(req);
    }

    /**
     * 跳转微信小程序
     *
     * @param userName  微信小程序的原始id
     * @param extraData 微信小程序路径
     */
    public static void launchMiniProgram(Context context, String wxAppId, String userName, String extraData, WeChatCallback callback) {
        // Replaces any earlier callback; the launch result reaches it from onResp with status 1, 2
        // or 3 and an empty message.
        weChatCallback = callback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, wxAppId);// 填应用AppId
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = extraData;
        // 0为正式版
        req.miniprogramType = 0;
        msgApi.sendReq(req);
    }
}
