/*
 * Receives the results WeChat sends back after a login request, a share or a mini-program launch.
 * It shows toasts, reports to a shared callback, then closes itself. The static weChatBind and
 * public launchMiniProgram store the caller's callback in the static field before sending their
 * request through the SDK. When WeChat returns, onCreate passes the launching intent to
 * handleIntent, which dispatches it to onReq or onResp. The callback must be stored before the
 * request goes out, and each new request replaces the previous callback.
 */
package com.seldafen.oem.wxapi;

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

//一键登录，分享
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every request sent from this class, so only the most recently stored callback
     * survives; onResp calls it for login and mini-program results without a null check.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built from the appid in the app's string resources, not the one passed to weChatBind or
        // launchMiniProgram; the third argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that start in WeChat are only logged, and unlike onResp this does not finish
        // the activity.
        LogHelper.INSTANCE.i("data===","===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Routes first by error code, then by response kind; callback codes are 1 for success, 2
        // for denied and 3 for cancelled, and any other error code reaches no callback and only
        // leads to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // Example: the user refuses the login prompt, so the callback receives (2,
                    // "拒绝授权").
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //微信分享
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == 19) {//小程序返回
                    // Mini-program results report the same codes as login but with an empty
                    // message.
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //微信分享
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == 19) {//小程序返回
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // The instanceof check makes the cast safe; the message carries the login
                        // code from the response, and the catch keeps a throwing toast or callback
                        // from skipping finish().
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    // Share results only show a toast; no callback is called.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == 19) {//小程序返回
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Reached after every response, whichever branch ran or if none matched.
        finish();
    }


    /**
     * Stores the callback, registers the appid and sends a login request with the userinfo scope;
     * the outcome arrives later in onResp as code 1, 2 or 3.
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback wechatCallback) {//微信按登录wx_appid为你在微信开放平台申请的appid
        weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    private void launchMiniProgram(Context context, String appId, String username, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;              //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback before sending, so onResp can report the launch outcome as 1, 2 or 3
     * with an empty message.
     */
    public static void launchMiniProgram(Context context, String appId, String username, String path, WeChatCallback wechatCallback) {
        weChatCallback = wechatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;              //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
