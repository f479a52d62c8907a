/*
 * Receives WeChat's replies to login, share and mini-program requests and reports them to the
 * caller. The static weChatBind and launchMiniProgram methods store the caller's callback in the
 * shared static field and send a request through the WeChat SDK. WeChat then starts this activity,
 * whose onCreate hands the incoming intent to the SDK, which calls onResp. onResp turns the error
 * code and reply type into a toast and a callback code (1 success, 2 denied, 3 cancelled), then
 * closes the activity. A starter method must run before the reply arrives, because onResp reads
 * the callback it set.
 */
package com.mirimex.tp.wxapi;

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
     * Holds only the latest caller's callback; each starter method overwrites it, so with two
     * overlapping requests both replies go to the second caller.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources, not from the argument given to weChatBind or
        // launchMiniProgram.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the reply carried by the launching intent and calls onReq or onResp
        // on this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than the three handled fall to default, which calls nothing; the activity is
        // still closed below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "拒绝授权";
                // Login replies report code 2, share replies only toast, and other replies report
                // (with an empty message) only when they come from a mini-program launch.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, result);
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "授权取消";
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, result);
                    // Cancellation reports code 3 with the same text that was toasted.
                    weChatCallback.back(3, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "授权成功";
                if (resp instanceof SendAuth.Resp) {
                    // The try block stops an exception from the toast or callback from escaping,
                    // so finish below still runs after a successful login.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, result);
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the message is the authorization code from the reply rather
                        // than text, so the caller receives (1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    //iface launch MiniProgram by WXLaunchMiniprogram
                    weChatCallback.back(1, "");
                }
                break;
            default:
                break;
        }
        // Closes this screen once the reply has been dispatched, for handled and unhandled codes
        // alike.
        finish();
    }

    /**
     * @param appid   要先到微信公众平台注册申请
     */
    public static void weChatBind(Context context, String appid, WeChatCallback callback) {
        weChatCallback = callback;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        // 将该app注册到微信
        api.registerApp(appid);
        final SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user-info authorization; its result arrives in onResp as a
        // SendAuth.Resp, which the first branch of each case handles.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same request as the static overload but leaves weChatCallback unchanged, so its
     * reply goes to whichever callback was set last.
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path){
        final IWXAPI api = WXAPIFactory.createWXAPI(context,appid);
        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }


    public static void launchMiniProgram(Context activity, String appid, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        // This overload creates the API with the given app id and sends without calling
        // registerApp first.
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
        final WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
}
