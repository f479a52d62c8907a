/*
 * Launches WeChat login or a mini program through static methods, then handles the SDK's answer
 * when WeChat opens this activity. Every launcher first writes its callback into the static
 * weChatCallback, then sends the request. onCreate passes the incoming intent to the SDK, which
 * dispatches to onReq or onResp. onResp maps errCode and the response kind to a result code for
 * the stored callback, toasts for login and share outcomes, and finishes. The callback set by the
 * most recent launcher is the one that receives the result.
 */
package com.pelvora.tiepai.wxapi;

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
 * @Description : 微信登录（授权回调）页面
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every request this class starts; each static launcher overwrites it, so only the
     * most recently set callback receives the next response, and onResp assumes one was set,
     * except for a denied or cancelled login.
     */
    public static WeChatCallback weChatCallback;

    /**
     * handleIntent reads the app id from resources rather than the wx_appid given to weChatBind.
     * No onNewIntent override exists, so only the creating intent is processed.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(bundle);
    }

    /**
     * Incoming requests are only logged; nothing is reported and the activity is not finished
     * here.
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // 回调结果码：1 成功，2 拒绝，3 取消；类型 19 为拉起小程序的返回
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // ERR_COMM and any errCode without a case produce no toast and no callback, and go
        // straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only the auth-success branch catches; an exception from the callback here
                    // is printed and swallowed, so finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Success delivers the SendAuth code as the message, so the caller gets
                        // (1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share outcomes are only toasted in every errCode case and never reach the
                    // callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (resp.getType() == 19) {
                    // A response of neither class reaches the callback only when getType() is 19,
                    // always with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // The message repeats the toast text, giving (3, "授权取消").
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Likewise gives (2, "拒绝授权") when a callback is set.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Always reached after the switch, so each response closes the activity.
        finish();
    }

    /**
     * 微信登录
     *
     * @param context        需要跳转的Activity
     * @param wx_appid       微信前台分配的AppId
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback weChatCallback) {
        // Set before sendReq so the response, which arrives later in a new activity instance,
        // finds the callback.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        // Only this launcher calls registerApp before sending.
        api.registerApp(wx_appid);

        SendAuth.Req req = new SendAuth.Req();
        // Asks for the userinfo scope and attaches a fixed state string.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 唤醒微信小程序方法
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // This helper does not set weChatCallback, so its response goes to whatever callback an
        // earlier launcher left there.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 跳转微信小程序
     *
     * @param wxAppId             微信前台分配的AppId
     * @param miniProgramId       需要跳转的小程序的ID号
     * @param miniProgramPagePath 需要跳转的小程序页面链接地址
     */
    public static void launchMiniProgram(Context context, String wxAppId, String miniProgramId, String miniProgramPagePath, WeChatCallback weChatCallback) {

        // Replacing the callback here means a login still waiting for its response will report to
        // this caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        // Uses the two-argument factory with no registerApp call, unlike weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId; // 填小程序原始id
        req.path = miniProgramPagePath;
        // 拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开开发版，体验版和正式版
        api.sendReq(req);
    }
}
