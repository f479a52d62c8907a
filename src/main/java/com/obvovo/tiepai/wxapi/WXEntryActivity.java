/*
 * Handles WeChat SDK results for login authorization, message sharing and mini-program launches,
 * and starts the login and mini-program requests that report back here. The static starters put
 * the caller's WeChatCallback in a static field and send a request through a new IWXAPI. When
 * WeChat opens this activity, onCreate passes its intent to the SDK, which calls onResp. onResp
 * maps the error code and response kind to a toast and a callback code, then finishes. A starter
 * has to run before the response arrives, because onResp reads the field that the starter set.
 */
package com.obvovo.tiepai.wxapi;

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
     * weChatBind and the static launchMiniProgram both write this field; each call replaces it, so
     * only the latest caller receives the next result.
     */
    public static WeChatCallback weChatCallback;

    protected void onCreate(final Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent WeChat sent and dispatches to onReq or onResp on this
        // object.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(final BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp" +
                ".errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 3 for user cancel and 2 for denial. Auth success
        // passes the SendAuth.Resp code, mini-program results pass an empty string, and share
        // results only toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions; an exception from the toast or callback
                    // is printed, and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) { // mini program launch response
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Any response that reaches onResp ends the activity, even one whose code matches no case.
        finish();
    }

    /**
     * 微信账号地址绑定授权
     * @param context
     * @param wxAppID
     * @param weChatCallback
     */
    public static void weChatBind(Context context, String wxAppID, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        //微信登陆
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID, true);
        api.registerApp(wxAppID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value travels with the request; onResp never reads it back.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same request as the static overload without touching weChatCallback, so a result
     * goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appID, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     * @param context
     * @param appID 微信appID
     * @param originId 微信小程序原始id
     * @param page 可带参路径，不填默认拉起小程序首页
     * @param weChatCallback 回调
     */
    public static void launchMiniProgram(Context context, String appID, String originId, String page,
                                         WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        // Unlike weChatBind, this uses the two-argument factory and does not call registerApp
        // before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = page;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//  可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
