/*
 * Receives the results the WeChat SDK sends back for login authorization, message sharing and
 * mini-program launches, and reports login and mini-program outcomes to a WeChatCallback held in a
 * static field. The static helpers weChatBind and launchMiniProgram store the caller's callback
 * and then send a request. When WeChat answers, the system starts this activity, onCreate passes
 * the intent to the SDK, and the SDK calls onResp, which maps the result and closes the activity.
 * Because the callback is a single static field, each new request replaces the callback of the one
 * before it.
 */
package com.belteria.oem.wxapi;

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
 * Sets no layout; an instance exists only to receive one SDK delivery and then finish.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent decodes the launch intent and calls onReq or onResp on this activity, so
        // all result handling happens inside onCreate.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; unlike onResp, this path does not call
        // finish.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp mResp) {
        // Logs the raw SDK code and text before they are turned into the callback's own 1/2/3
        // codes below.
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + mResp.errCode + ",resp.errStr=" + mResp.errStr);
        // callback codes: 1 = success, 2 = denied, 3 = cancelled
        switch (mResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // The response type decides the reaction: auth results show a toast and call back
                // with 2, share results only show a toast, and any other type calls back only if
                // it is a mini-program launch.
                if (mResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // weChatCallback is set by weChatBind before the login request is sent. It is
                    // null if weChatBind never ran in this process.
                    if (weChatCallback != null)
                        weChatCallback.back(2, "拒绝授权");
                } else if (mResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // A mini-program result carries no payload here, so its callback message is
                    // empty; other response types fall through with no action.
                    if (mResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM && weChatCallback != null)
                        weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Mirrors the denied branch with callback code 3.
                if (mResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null)
                        weChatCallback.back(3, "授权取消");
                } else if (mResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (mResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM && weChatCallback != null)
                        weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                if (mResp instanceof SendAuth.Resp) {
                    // On success the callback message is the authorization code from SendAuth.Resp
                    // rather than display text, e.g. back(1, code).
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) mResp).code);
                        if (weChatCallback != null)
                            weChatCallback.back(1, ((SendAuth.Resp) mResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mResp instanceof SendMessageToWX.Resp) {
                    // Share results never reach the callback in any branch; the user only sees a
                    // toast.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (mResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM && weChatCallback != null)
                        weChatCallback.back(1, "");
                }
                break;
        }
        // Runs for every errCode, including codes that match no case (such as a send failure), so
        // the activity closes after a single response.
        finish();

    }

    /**
     * Static so the value set by the static request helpers is still there when the system later
     * creates the activity instance that receives the response.
     */
    public static WeChatCallback weChatCallback;

    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // The third argument asks the SDK to check WeChat's app signature; registerApp then
        // registers appId before the auth request goes out.
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(context, appId, true);
        mIWXAPI.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 用于登录后获取用户信息
        req.state = "diandi_wx_login"; // 自定义参数
        mIWXAPI.sendReq(req);
    }

    /**
     * Sends a release-type mini-program request but leaves weChatCallback untouched, so any result
     * goes to whichever callback was stored last, or to none.
     */
    private void launchMiniProgram(Context context, String weChatAppId, String wxxcxID, String path) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatAppId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxxcxID; // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页

        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the release build of mini program wxxcxID at
     * path; unlike weChatBind, it neither calls registerApp nor turns on signature checking.
     */
    public static void launchMiniProgram(Context context, String weChatAppId, String wxxcxID, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxxcxID; // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

}
