/*
 * Receives WeChat login, share and mini-program results and relays them to whichever caller
 * started the request. The static weChatBind and launchMiniProgram methods store a callback in the
 * shared static field and send a request through the SDK. When WeChat starts this activity,
 * onCreate hands the launching intent to the SDK, which dispatches the result to onResp. onResp
 * turns the error code and response kind into a toast and/or a back(status, text) call, then
 * finishes. There is no onNewIntent, so only the intent that created the activity is handled.
 */
package com.dd0729.ddh.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.cyvenia.oem.R;
import com.pay.utils.WeChatCallback;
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
     * Shared by every caller: each request overwrites it, so only the most recent caller hears the
     * result, and some responses arriving before any request sets it throw a NullPointerException.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK reads the result out of the intent WeChat sent and dispatches it to onReq or
        // onResp below, so finish may already have been requested before super.onCreate runs.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true)
                .handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; nothing is sent back.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Status codes given to back are 1 for success, 3 for user cancel and 2 for denial. Any
        // other error code matches no case, so the activity just finishes with no toast and no
        // callback. Example: a declined login arrives as ERR_AUTH_DENIED and produces back(2,
        // "拒绝授权").
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is only printed, so control
                    // still reaches finish below.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The caller receives the authorization code from the SendAuth response.
                        // The state string set in weChatBind is not compared here.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and never call back, so the stored callback
                    // is left as it was.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) { // mini program launch
                    // A mini-program launch that succeeds reports status 1 with an empty string
                    // and shows no toast.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every response, matched or not, so the activity closes once the result has
        // been handled.
        finish();
    }

    /*
     *
     * appID 微信appId
     * */
    public static void weChatBind(Context context, String appID, WeChatCallback mWeChatCallback) {
        // The callback is stored before sending so that onResp, running later in a new activity,
        // can reach it. The request asks for the snsapi_userinfo scope with a fixed state, and the
        // reply lands in the SendAuth branches of onResp.
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Builds the same release-build launch request as the public overload but leaves
     * weChatCallback untouched, so any result goes to the last stored callback.
     */
    private void launchMiniProgram(Context context, String appID, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始Id
        req.path = path;  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    /**
     * userName 小程序userName Id
     * path 可选 拉起小程序页面的可带参路径，不填默认拉起小程序首页
     * */

    public static void launchMiniProgram(Context context,  String appID,String userName, String path, WeChatCallback mWeChatCallback) {
        // Its result comes back through the mini-program branches of onResp. Unlike weChatBind, it
        // creates the API without the signature-check flag and does not call registerApp.
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始Id
        req.path = path;  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
