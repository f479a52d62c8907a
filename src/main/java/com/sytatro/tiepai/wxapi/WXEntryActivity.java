/*
 * Handles the replies WeChat sends after a login, share or mini program request, showing a toast
 * and notifying a caller through a static callback. The static helpers weChatBind and
 * launchMiniProgram save the caller's callback and send the request. WeChat then launches this
 * activity, whose onCreate gives the intent to the SDK so that the SDK can call onResp. onResp
 * converts the outcome to status 1 (success), 2 (denied) or 3 (cancelled), and finishes the
 * activity whatever the outcome. Because the callback is a single static field, a new request
 * replaces the previous caller.
 */
package com.sytatro.tiepai.wxapi;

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
     * Static and set by weChatBind or launchMiniProgram before a request; onResp skips it when
     * unset for denied and cancelled replies, but calls it without a null check on success paths.
     */
    public static WeChatCallback weChatCallback;

    @Override//重写onCreate方法
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set; the activity exists only to hand its launching intent to the SDK,
        // using the app id from resources and registering itself as the reply handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        //处理微信传递过来的Intent
        //并设置当前类为微信回调行为监听者
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than the three cases below fall outside the switch, so neither a toast nor a
        // callback runs before finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            // Example: the user cancels on the authorization page, so a SendAuth.Resp with
            // ERR_USER_CANCEL arrives and the caller receives back(3, "授权取消").
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The authorization code carried by SendAuth.Resp becomes the message,
                        // with status 1; any exception from the toast or the callback is caught
                        // and printed, so the activity still finishes.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);//用这个做后续的登陆拿信息
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                    //判断resp是哪个微信接口返回的,通过返回的type值来判断,这里是判断微信小程序打开的
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A successful mini program launch reports status 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Closing after every reply, handled or not, keeps this layout-less activity off the back
        // stack.
        finish();
    }

    /**
     * 微信注册登录
     *
     * @param appId
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Saved before the request goes out so that the reply arriving in onResp finds it; the
        // next weChatBind or launchMiniProgram call overwrites it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        //将该app注册到微信
        iwxapi.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * 微信跳转跳转到指定小程序页面
     *
     * @param userName 小程序原始id
     * @param path     小程序页面路径，可带参数
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Builds the same release-type mini program request as the public overload but stores no
        // callback, so the reply reaches whatever callback was saved last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信跳转跳转到指定小程序页面
     *
     * @param userName 小程序原始id
     * @param path     小程序页面路径，可带参数
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Saving the callback first lets onResp hand the 1, 2 or 3 status of this launch to this
        // caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
