/*
 * Starts WeChat login and mini-program launches, then turns WeChat's reply into a callback result.
 * The static request methods store the caller's WeChatCallback in a shared static field and send
 * the request through the WeChat SDK. WeChat later opens this activity, and onCreate hands the
 * intent to the SDK, which calls onReq or onResp. onResp maps errCode and the response kind to
 * callback code 1, 2 or 3 with a message or auth code, shows a toast for auth and share results,
 * and then finishes. The activity sets no layout and closes after each response.
 */
package com.dranoro.teipai.wxapi;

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

/**
 * 微信调转
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared across instances: each request method overwrites it, so only the most recent caller
     * gets the result. Some branches of onResp dereference it without a null check, so it must be
     * set before any response arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle paramBundle) {
        // Passing this as the handler makes the SDK call onReq or onResp with the parsed intent.
        // The app id comes from resources, so it has to match the id used when the request was
        // sent.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(paramBundle);
    }


    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are only logged; nothing is returned to the caller.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only the three codes below are handled; any other errCode gives no toast and no
        // callback, though the activity still finishes.
        switch (resp.errCode) {
            // Denied auth reports code 2 with a message, a share result only shows a toast, and a
            // type 19 response reports code 2 with an empty message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");

                }
                break;
            // Cancellation follows the same pattern as denial but uses callback code 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");

                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {

                    // The try makes sure any exception from the toast, log or callback is printed,
                    // so the switch still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the auth code from WeChat, not a message, is the callback's
                        // second argument.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");

                }
                break;
        }
        // finish runs after every response, handled or not, so no screen is left behind.
        this.finish();
    }

    /**
     * 微信登录
     *
     * @param appid
     */
    public static void weChatBind(Context context, String appid, WeChatCallback weChatCallback) {
        // Stored before sending, because the response comes back asynchronously through onResp,
        // which reads this field.
        WXEntryActivity.weChatCallback = weChatCallback;
        String wxAppId = appid;
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        // The app id is registered with WeChat before the request is sent.
        iwxApi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns this state with the response; onResp here does not read it back.
        req.state = "diandi_wx_login";//用于保持请求和回调的状态.
        // Returns at once; the outcome reaches the callback only when WeChat calls back into this
        // activity.
        iwxApi.sendReq(req);
    }

    /**
     * Sends the same request as the public overload but leaves the static callback unchanged, so a
     * response reaches whatever callback an earlier request stored.
     */
    private void launchMiniProgram(Context context, String wxAppId, String orgid, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orgid; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 启动小程序
     *
     * @param context
     * @param wxAppId
     * @param orgid
     * @param path
     * @param weChatCallback
     */
    public static void launchMiniProgram(Context context, String wxAppId, String orgid, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this creates the API without the extra flag and does not call
        // registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = orgid; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的路径
        // The release edition of the mini program is always requested.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
