/*
 * Receives WeChat login, share and mini-program results and relays them to the WeChatCallback that
 * a static launcher stored last. weChatBind and the public launchMiniProgram store the callback in
 * a static field and send a request through the WeChat SDK. WeChat then starts this activity;
 * onCreate passes its intent to the SDK, which calls onResp. onResp turns each result into a toast
 * and a callback code (1 success, 2 denied, 3 cancelled) and finishes the activity. The cancel and
 * denied branches skip the callback when the field is null.
 */
package com.ralbevo.tp.wxapi;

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
     * Static slot shared by the launchers and the activity instance WeChat starts. Each new launch
     * overwrites it, so only the latest caller is notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid resource, independent of the appId passed to the
        // launchers.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent WeChat delivered and dispatches it to onReq or onResp on
        // this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are only logged, never forwarded.
        LogHelper.INSTANCE.i("data===", "===onReq===" + "req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + baseResp.errCode + "," + "resp.errStr=" + baseResp.errStr);
        // Codes other than ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED fall to default and only
        // reach finish().
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A login success passes the authorization code as the payload, as back(1, code).
                // Any exception inside the try block is printed and swallowed, so finish() still
                // runs.
                if (baseResp instanceof SendAuth.Resp) {// 登录
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===" + "code=" + ((SendAuth.Resp) baseResp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Shares only show a toast. None of the share branches calls the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    // 启动小程序回调
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        // A mini-program launch reports success as code 1 with an empty payload.
                        // Other ERR_OK responses that are neither login nor share do nothing.
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {// 登录
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancellation maps to code 3. The null check lets the toast and finish()
                    // happen even when no launcher stored a callback.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    // 启动小程序回调
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {// 登录
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial maps to code 2. Login sends the toast text as the payload, and a
                    // mini-program launch sends "".
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // 启动小程序回调
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        if (weChatCallback != null) weChatCallback.back(2, "");
                    }
                }
                break;
            default:
                break;
        }
        // Reached for every response code, so the activity closes right after handling one result.
        finish();
    }


    /**
     * 微信授权
     *
     * @param context        上下文对象
     * @param appId          appId
     * @param weChatCallback 微信回调
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // The callback is stored before sending, because the response is handled later by a
        // separate activity instance.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app id with WeChat before the auth request. Neither mini-program method
        // does this.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the snsapi_userinfo scope with a fixed state literal that is the same on every
        // call.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 启动小程序
     *
     * @param context  上下文对象
     * @param appId    appId
     * @param userName 原始Id
     * @param path     指定页面
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Same release-build request as the public overload, but the stored callback is left as
        // is, so results go to the previous caller.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName; // 填小程序原始id
        launchMiniProgramReq.path = path; // 拉起小程序页面的可带参路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(launchMiniProgramReq);
    }

    /**
     * 启动小程序
     *
     * @param context        上下文对象
     * @param appId          appId
     * @param userName       原始Id
     * @param path           指定页面
     * @param weChatCallback 微信回调
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Replaces any callback left by weChatBind, so a pending login result would reach this
        // caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = userName; // 填小程序原始id
        launchMiniProgramReq.path = path; // 拉起小程序页面的可带参路径
        launchMiniProgramReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(launchMiniProgramReq);
    }
}
