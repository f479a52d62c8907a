/*
 * Runs WeChat sign-in and mini-program launches and turns WeChat's replies into callbacks. A
 * static sender stores a WeChatCallback in the shared static field and sends the request. WeChat
 * then starts this activity, whose onCreate hands the intent to the SDK, which calls onResp.
 * onResp maps the reply to 1 (success), 2 (denied) or 3 (cancelled), passes that to the stored
 * callback and finishes the activity. The callback has to be stored before the reply arrives,
 * because the activity that handles the reply is a different object from the caller.
 */
package com.galvatec.tiepai.wxapi;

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
     * Static so that the separate activity WeChat starts can reach what a static sender stored.
     * Each weChatBind or public launchMiniProgram call replaces it, so only the latest caller
     * hears back.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources, not from any id given to the senders. handleIntent
        // passes the reply in the launching intent to onReq or onResp. No layout is set, so the
        // activity only relays the reply and closes.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //这里是微信客户端发出请求时的回调
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    // 这里是第三方应该发送请求到微信后，微信的响应
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // Branches on the error code first, then on the kind of reply. Sign-in replies get a toast
        // and a callback, share replies only a toast, and mini-program replies only a callback
        // with an empty message. Any other code just reaches finish().
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    //拒绝授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //拒绝分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    //用户取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    //用户取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the callback gets the one-time sign-in code from the reply.
                        // If the toast, log or callback throws, the catch still lets the flow
                        // reach finish().
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        finish();
    }

    //微信登录
    public static void weChatBind(Context context, String wx_appid, WeChatCallback weChatCallback) {
        // Set before sendReq so the callback is already in place when WeChat starts this activity
        // with the reply.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wx_appid, true);
        iwxapi.registerApp(wx_appid);
        // The scope asks for user-info sign-in. The answer comes back to onResp as a
        // SendAuth.Resp.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * Builds the same release-type request as the public overload but leaves the stored callback
     * and app registration untouched.
     */
    private void launchMiniProgram(Context mContext, String wx_appid, String xcx_appid, String dz) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = xcx_appid; // 填小程序原始id
        req.path = dz;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }


    /**
     * Opens the release build of mini-program xcx_appid at path dz. Its reply reaches the callback
     * as 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context mContext, String wx_appid, String xcx_appid, String dz, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = xcx_appid; // 填小程序原始id
        req.path = dz;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req);
    }

}
