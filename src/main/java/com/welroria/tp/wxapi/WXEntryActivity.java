/*
 * Sends WeChat login and mini-program requests and turns WeChat's replies into toasts and callback
 * codes. The static starters save their callback in the shared static field before sending, and
 * later the activity WeChat opens reads that field. onCreate hands the reply intent to
 * handleIntent, which calls onResp. onResp reports 1 for success, 3 for cancelled and 2 for
 * denied, shows a toast for share replies only, and closes the activity after any reply.
 */
package com.welroria.tp.wxapi;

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
     * Written by every static starter and read by onResp on a later instance. Only the callback
     * from the latest starter call receives the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The id comes from the wx_appid resource, separate from the appId given to the starters.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Passes the reply in the launching intent to onReq or onResp of this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged, and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes outside the three cases skip all toasts and callbacks and reach finish() directly.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    //授权成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorization code goes to the callback with code 1. Any exception
                        // from this block is printed instead of stopping onResp, so finish() is
                        // still reached.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program success passes 1 and an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancelling login sends 3 with the cancel text, and cancelling a mini program
                // sends 3 with an empty string.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    //授权取消
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // A denied login sends 2 with the denial text, and a denied mini program sends 2
                // with an empty string.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    //拒绝授权
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //拒绝分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");

                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Reached for every reply, so the activity never stays open after handling one.
        finish();
    }

    /**
     * 微信绑定类
     *
     * @param context
     * @param appId        appID
     * @param daViewFriendsCallback 回调
     */
    public static void weChatBind(Context context, String appId, WeChatCallback daViewFriendsCallback) {
        // Saved first so the reply handled in onResp reaches this callback.
        weChatCallback = daViewFriendsCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info. onResp never reads the fixed state value.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same release-type request as the public overload but does not replace
     * weChatCallback, so results go to the last stored callback.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        //初始化微信sdk
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        //1.调试  2.体验 0.发布
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 唤起小程序
     *
     * @param context  Context
     * @param appId         appid
     * @param userName 微信原始id
     * @param path     小程序路径
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback daViewFriendsCallback) {
        // Saved so onResp can report this launch as 1, 3 or 2. This path neither registers the app
        // nor passes the signature-check flag.
        weChatCallback = daViewFriendsCallback;
        //初始化微信sdk
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        //1.调试  2.体验 0.发布
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
