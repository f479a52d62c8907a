/*
 * Starts WeChat login and mini-program launches, and handles WeChat's replies as the Activity the
 * SDK opens with a result intent. Static launchers put the caller's WeChatCallback in a shared
 * static field before sending a request. When WeChat returns, onCreate gives the intent to the
 * SDK, which calls onResp here. onResp maps the reply to a toast and a callback code (1 success, 2
 * denied, 3 cancelled) and finishes, so each instance lives for one reply only.
 */
package com.yg2022.yg.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler  {

    /**
     * Shared between the static launchers and the instance WeChat opens later. Each launcher call
     * replaces it, so only the most recent caller hears back, and it is not cleared after a reply.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id is read from resources, not taken from the launchers' wxAppId; true asks the SDK
        // to verify WeChat's signature.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Each case separates reply kinds: SendAuth is login, SendMessageToWX is sharing, and the
        // command type identifies a mini-program launch. Other errCodes skip every case and go
        // straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // 2 means refused; a refused share only shows a toast and does not notify the
                    // callback.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // 拉起小程序返回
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
                    // 拉起小程序返回
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // On successful login, back receives the authorization code as its second
                        // argument, e.g. back(1, code).
                        SendAuth.Resp authResp = ((SendAuth.Resp) resp);
                        LogHelper.INSTANCE.i("data===", "===onResp===code="+authResp.code);
                        // A null weChatCallback here is caught by this try block. In the other
                        // branches it is checked before use.
                        weChatCallback.back(1, authResp.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // 拉起小程序返回
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }

        // Reached after every reply, whatever its code, so the Activity closes once the reply is
        // handled.
        finish();
    }

    /**
     * 微信登录授权
     * @param context
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // The id is registered with WeChat before sendReq.
        api.registerApp(wxAppId);

        // send oauth request
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is WeChat's OAuth scope for user info; the state string is sent along
        // with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    /**
     * Same release-version request as the static overload, but weChatCallback is not touched, so
     * any reply goes to the callback stored earlier.
     */
    private void launchMiniProgram(Context context, String wxAppId, String userName, String path) {
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        // 拉起小程序页面
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);

    }

    public static void launchMiniProgram(Context context, String wxAppId, String userName, String path, WeChatCallback weChatCallback) {
        // Set before sendReq so onResp, matching COMMAND_LAUNCH_WX_MINIPROGRAM, can report 1, 2 or
        // 3 with an empty message.
        WXEntryActivity.weChatCallback = weChatCallback;

        // 通过WXAPIFactory工厂获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        // 拉起小程序页面
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);

    }

}
