/*
 * Takes WeChat Open SDK results for login authorization, sharing and mini-program launches, and
 * sends the login and mini-program requests. weChatBind and the public launchMiniProgram keep the
 * caller's WeChatCallback in a single static field, then send through a newly created IWXAPI. When
 * WeChat reopens this activity, onCreate gives the intent to handleIntent, which in turn calls
 * onResp. onResp maps the outcome to status 1 (success), 2 (denied) or 3 (cancelled) for the
 * stored callback, shows toasts and finishes. Since only one callback is kept, starting another
 * request replaces the earlier caller's callback.
 */
package com.dordetia.tp.wxapi;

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
     * Static and replaced by each weChatBind or public launchMiniProgram call; onResp reports to
     * whichever callback was stored last.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from the wx_appid string resource; the true argument makes the SDK
        // check the calling app's signature.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Hands the launch intent to the SDK, which reads WeChat's result and calls onReq or
        // onResp on this activity.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // The outer switch picks the outcome and the inner checks pick the request kind. Login is
        // SendAuth.Resp, sharing is SendMessageToWX.Resp, and mini-program launches are recognised
        // by their command type.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A refused login reports status 2 with the same text as the toast.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Sharing outcomes are shown as toasts only and are never sent to the
                    // callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }  else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch reuses the login status numbers with an empty message.
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Status 3 stands for cancellation in both login and mini-program launches.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }  else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//微信登录
                    //用户同意
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="+((SendAuth.Resp) resp).code);
                        // The authorization code from the response is passed as the message.
                        // Because the callback runs inside the try, its exceptions are printed
                        // rather than stopping finish below.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//微信分享
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }  else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
            // Unlisted result codes produce no toast and no callback; the activity still finishes.
            default:
                break;
        }
        // With no layout of its own, this activity closes right after handling any response.
        finish();
    }

    /**
     * Sets the callback first so the later onResp can use it. It then registers the app id and
     * requests authorization with the snsapi_userinfo scope. The state string is echoed back by
     * WeChat and is not checked in onResp.
     */
    public static void weChatBind(Context context, String WX_APP_ID, WeChatCallback callback){
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        iwxapi.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * Sends the same release-version launch as the public overload, but leaves the stored callback
     * as it is.
     */
    private void launchMiniProgram(Context context, String WX_APP_ID, String WX_MINI_APP_ID, String WX_MINI_PATH) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WX_MINI_APP_ID; // 小程序原始id
        req.path = WX_MINI_PATH;            // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

    /**
     * 打开小程序
     * */
    public static void launchMiniProgram(Context context, String WX_APP_ID, String WX_MINI_APP_ID, String WX_MINI_PATH, WeChatCallback callback){
        // Keeps the callback for onResp. This path creates the API without the signature flag and
        // does not register the app id first.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WX_MINI_APP_ID; // 小程序原始id
        req.path = WX_MINI_PATH;            // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }

}
