/*
 * Receives the WeChat SDK's responses to login authorization, message sharing and the requests
 * sent by its static starters, and passes them to one static WeChatCallback. weChatBind and the
 * public launchMiniProgram store the callback in the shared static field and then send a request
 * through a new IWXAPI. The SDK later starts this activity, and onCreate hands the launching
 * intent back to onResp. onResp turns the error code and response kind into a callback code (1
 * success, 2 denied, 3 cancelled), shows a toast where one applies, and always finishes. Because
 * the callback is static, the most recent starter call decides who hears the next result.
 */
package com.rentevio.tiepai.wxapi;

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
     * Shared between the static starters and the activity instance the SDK creates later. It is
     * set before each request is sent and never cleared here, so it keeps the last caller's
     * callback until the next call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the string resource, so it must match the id the request was sent
        // with. handleIntent parses the launching intent and dispatches it to onReq or onResp on
        // this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three error codes are handled. Any other code reaches default, which notifies no
        // one, and then the method still ends with finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // 小程序返回
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        //用户同意
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The authorization code string becomes the callback message for code 1.
                        // Any exception here is caught and printed, so finish below still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                    //用户同意
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                    //用户取消
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }
        // Every path ends here, so the activity lives only long enough to relay one response and
        // never sets a layout.
        finish();
    }

    /**
     * Stores the callback before sending so that onResp can reach it, and calls registerApp on the
     * new API object before sendReq. The scope asks for user info. The fixed state value comes
     * back in SendAuth.Resp, but onResp here never checks it.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    private void launchMiniProgram(Context ctx, String APP_ID, String userName, String appid) {
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, APP_ID);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName; // 填小程序原始id
        launchMiniProgramReq.path = appid;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        launchMiniProgramReq.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * Unlike weChatBind, this creates the API without the signature-check flag and does not call
     * registerApp. The page path is taken from the parameter named appid, and miniprogramType is
     * always 0. The result arrives through onResp.
     */
    public static void launchMiniProgram(Context ctx, String APP_ID, String userName, String appid, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, APP_ID);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName; // 填小程序原始id
        launchMiniProgramReq.path = appid;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        launchMiniProgramReq.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }
}
