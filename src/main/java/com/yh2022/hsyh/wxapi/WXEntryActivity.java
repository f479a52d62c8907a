/*
 * Starts WeChat login and mini-program launches, and turns the replies WeChat sends back into
 * toasts and calls on a static callback. Each static starter stores the caller's callback in
 * weChatCallback, builds a request and sends it through an IWXAPI. WeChat later opens this
 * activity, whose onCreate hands its intent to the SDK, which calls onResp. onResp picks the
 * outcome by error code, then by response kind, and always finishes the activity. A second start
 * before the first reply arrives replaces the first caller's callback.
 */
package com.yh2022.hsyh.wxapi;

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

/**
 * 微信返回.
 */


public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by the static starters and the instance WeChat opens later; it is the only link
     * between them. Each starter call overwrites it, and nothing here clears it after a reply.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, not from the id passed to the
        // starters; handleIntent parses the intent WeChat started this activity with and calls
        // onReq or onResp on this object.
        IWXAPI wx = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        wx.handleIntent(this.getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The outcome is chosen first by errCode, then by response kind: auth, share or
        // mini-program launch. Codes other than OK, user cancel and auth denied fall to default,
        // which calls nothing, so the caller gets no callback for them.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the callback gets status 1 and the one-time auth code from
                        // the reply, as back(1, code). The try block catches any exception from
                        // the toast, the log or this call, so the activity still finishes.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program replies are matched by type code because they are neither auth
                    // nor share responses; success reports 1 with an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            // User cancel maps to status 3: auth sends a text, the mini-program sends an empty
            // string, and a share only shows a toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // Auth denied maps to status 2, in the same pattern as cancel.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Runs for every reply, including unhandled codes; no layout is set, so closing here
        // returns the user to the previous screen.
        finish();
    }

    /**
     * Starts WeChat login. The callback is stored before the request is sent so it is in place
     * when the reply arrives; the app id is registered with the SDK and user-info scope is
     * requested. The state string is sent as given and onResp does not check it.
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wx = WXAPIFactory.createWXAPI(context, wxAppId, true);
        wx.registerApp(wxAppId);
        SendAuth.Req re = new SendAuth.Req();
        re.scope = "snsapi_userinfo";
        re.state = "diandi_wx_login";
        wx.sendReq(re);
    }

    /**
     * Sends the same release-type mini-program request as the static overload but sets no
     * callback, so its reply reaches whatever callback was stored last.
     */
    private void launchMiniProgram(Context context, String wxAppId, String wxAppOriId, String wxAppPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxAppOriId; // 填小程序原始id
        req.path = wxAppPath;       //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the release build of the mini-program with the
     * given original id and path; unlike weChatBind it does not call registerApp.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String wxAppOriId, String wxAppPath,
                                         WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxAppOriId; // 填小程序原始id
        req.path = wxAppPath;       //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }
}
