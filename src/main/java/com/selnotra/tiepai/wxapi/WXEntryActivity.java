/*
 * Sends WeChat login and mini-program launch requests through the open SDK, and handles their
 * replies when WeChat starts this activity again. A static helper first stores the caller's
 * WeChatCallback in the shared field, then sends its request. Later, onCreate passes the intent
 * that started the activity to the SDK, which calls onReq or onResp. onResp turns each reply into
 * a toast and a callback code (1 for success, 2 for denied, 3 for cancelled) and then finishes the
 * activity. Replies go to whichever callback a helper stored last.
 */
package com.selnotra.tiepai.wxapi;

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
     * Static and shared by every request; the last call to weChatBind or the public
     * launchMiniProgram decides who receives the next reply. It stays null until one of them has
     * run, and onResp then skips the callback on the auth and mini-program branches.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Replies are read with the id from the wx_appid string resource, whatever id the helper
        // used. The third argument is the SDK's signature-check flag.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        // The SDK takes the reply out of this intent and calls onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);


    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged. No reply is sent, and this method does not
        // call finish().
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes other than the three cases below match nothing and go directly to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Example: a denied login arrives as a SendAuth.Resp, so the user sees a toast and
                // the callback receives back(2, "拒绝授权"). A denied share only shows a toast.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) { // 小程序拉起的回调
                    // Mini-program replies carry no payload, so only the code 2 and an empty
                    // string are passed on.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Same layout as the denied case, but with code 3. Share replies again reach no
                // callback.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) { // 小程序拉起的回调
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, so an exception from the toast or the
                    // callback is logged and finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The code field of the auth reply becomes the callback's string argument,
                        // for example back(1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) { // 小程序拉起的回调
                    // The null check means a mini-program success with no stored callback is
                    // silent.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Reached after each case and after codes that match no case, so the activity closes once
        // it has handled its reply.
        finish();
    }

    /**
     * 微信认证获取用户信息
     */
    public static void weChatBind(Context context, String wxAppId, WeChatCallback _weChatCallback) {
        // Stored before sending, because the reply is delivered to a fresh instance of this
        // activity, which can find the caller only through this static field.
        weChatCallback = _weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // A reply to this scope arrives as a SendAuth.Resp and goes through the auth branches of
        // onResp.
        req.scope = "snsapi_userinfo";
        // A fixed state string. onResp does not check it.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 拉起微信小程序
     */
    private void launchMiniProgram(Context cxt, String wxAppId, String originID, String pagePath) {
        // Builds the same request as the public overload but does not touch weChatCallback, so its
        // reply goes to the last callback stored.
        IWXAPI api = WXAPIFactory.createWXAPI(cxt, wxAppId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = originID; // 填小程序原始id
        launchMiniProgramReq.path = pagePath;                  //拉起小程序页面的可带参路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * 拉起微信小程序
     *
     * @param originID  小程序id 如 gh_xxxxxxxxx
     * @param pagePath  可包含查询字符串
     */
    public static void launchMiniProgram(Context cxt, String wxAppId, String originID, String pagePath, WeChatCallback _weChatCallback) {
        // Overwrites a callback stored by a pending login, so that login's reply is then delivered
        // here.
        weChatCallback = _weChatCallback;
        // Uses the two-argument factory, and unlike weChatBind it does not call registerApp first.
        IWXAPI api = WXAPIFactory.createWXAPI(cxt, wxAppId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = originID; // 填小程序原始id
        launchMiniProgramReq.path = pagePath;                  //拉起小程序页面的可带参路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }


}
