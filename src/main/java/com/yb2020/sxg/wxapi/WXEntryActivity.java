/*
 * Receives the WeChat SDK's responses to login authorization, sharing and mini-program launch
 * requests. Each response becomes a toast and, for login and mini-program results, a call on a
 * shared static callback. A caller first runs weChatBind or the static launchMiniProgram, which
 * store the callback in the static field and send the request. WeChat later starts this activity,
 * whose onCreate hands the intent to the SDK, and the SDK routes it to onReq or onResp. onResp
 * reports the outcome and then finishes the activity, which sets no layout of its own.
 */
package com.yb2020.sxg.wxapi;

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
     * Shared between the static starter methods and the activity instance WeChat launches later.
     * Only the most recent caller's callback is kept, so requests in flight share one target, and
     * it stays set after the response.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The third argument turns on the SDK's signature check. handleIntent reads the result
        // WeChat put in the launch intent and calls onReq or onResp on this activity.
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
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr
        );
        // Callback codes are 1 for success, 2 for denial and 3 for cancellation. Share responses
        // only get a toast. Any other errCode matches no case, so nothing is reported and the
        // activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://认证被否决
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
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
                    // Only this branch catches exceptions; a failure here is printed and dropped,
                    // and the callback gets nothing.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code received");


                        // On success, the second argument is the authorization code WeChat
                        // returned. A null callback throws here and lands in the catch below.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Reports a successful mini-program launch as code 1 with an empty message.
                    weChatCallback.back(1, "");
                }

                break;
        }
        // Runs after every response, whether or not it was handled, so each response closes this
        // activity.
        finish();
    }

    /**
     * 绑定微信 授权登录
     * @param context
     * @param WX_APPID
     * @param weChatCallback
     */
    public static void weChatBind(Context context, String WX_APPID, WeChatCallback weChatCallback) {
        // Overwrites any callback from an earlier request. The response arrives in a separately
        // launched instance, which reads it from this static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID, true);
        api.registerApp(WX_APPID);

        // The snsapi_userinfo scope asks for access to the user's profile, not only their base
        // identity.
        SendAuth.Req req = new SendAuth.Req();
        //state 用于保持请求和回调的状态，授权请求后原样带回给第三方。
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * @param context
     * @param WX_APPID           APPID
     * @param WX_MP_User_Name    微信小程序的原始ID
     * @param WX_MP_Page_App_Url 小程拉起的页面路径
     */
    private void launchMiniProgram(Context context, String WX_APPID,
                                   final String WX_MP_User_Name, final String WX_MP_Page_App_Url) {
        // Builds the same release mini-program request as the static overload below but leaves
        // weChatCallback untouched, so any result goes to whichever callback was last stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WX_MP_User_Name;
        req.path = WX_MP_Page_App_Url;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * @param context
     * @param WX_APPID           APPID
     * @param WX_MP_User_Name    微信小程序的原始ID
     * @param WX_MP_Page_App_Url 小程拉起的页面路径
     */
    public static void launchMiniProgram(Context context, String WX_APPID,
                                         final String WX_MP_User_Name, final String WX_MP_Page_App_Url,
                                         WeChatCallback weChatCallback) {
        // Uses the two-argument createWXAPI and skips registerApp. The result comes back through
        // onResp's COMMAND_LAUNCH_WX_MINIPROGRAM branches with code 1, 2 or 3.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APPID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WX_MP_User_Name;
        req.path = WX_MP_Page_App_Url;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
