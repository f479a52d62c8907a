/*
 * Handles WeChat login and mini program launches. The static helpers store the caller's
 * WeChatCallback in a shared static field and send an auth or launch request. The SDK later starts
 * this activity, and its onCreate hands the intent on to onResp. onResp turns the result into a
 * toast and a callback code (1 success, 3 cancel, 2 denial), then finishes. A helper must run
 * before the response arrives, and each call replaces the stored callback, so only the latest
 * caller hears back.
 */
package com.dramelix.tp.wxapi;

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
 * 微信用户信息获取类，只需要微引信appid
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Set by weChatBind and launchMiniProgram and read by the activity instance the SDK creates
     * for the response, which has no other route to the caller.
     */
    public static WeChatCallback weChatCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the appid from resources and gives the launching intent to the API, which
        // dispatches it to this activity's onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);

        // errCode picks the outcome and the response class or type picks the message. A code other
        // than 0, -2 or -4 matches no case, so nothing is reported before finish.
        switch (baseResp.errCode) {
            case 0:     //成功
                if (baseResp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The auth code is the payload of success code 1. An exception here is
                        // caught and printed, so finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {  //小程序回调
                    weChatCallback.back(1, "");
                }
                break;
            case -2:        //取消
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    // Outside the try, so the callback is only called when one is stored.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {  //小程序回调
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case -4:        //用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {  //小程序回调
                    weChatCallback.back(2, "");
                }
                break;

        }
        finish();
    }

    /**
     * 微信登陆
     *
     * @param context
     */
    public static void weChatBind(Context context, String appid, WeChatCallback weChatCallback) {

        // Stored before sendReq, because the result returns through a new activity instance that
        // reads only this field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid, true);
        wxapi.registerApp(appid);

        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. state is a fixed value sent along with the request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);

    }


    /**
     * 打开微信小程序
     *
     * @param context
     * @param appid
     * @param userName 小程序原始ID 例：gh_xxxxxxxxxxxx
     * @param path     自定义路径 例：pages/index/index
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path) {
        // Builds the same request as the static overload, but stores no callback and registers no
        // appid. A result reaching onResp uses whatever callback was stored earlier.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        wxapi.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param context
     * @param appid
     * @param userName 小程序原始ID 例：gh_xxxxxxxxxxxx
     * @param path     自定义路径 例：pages/index/index
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path, WeChatCallback weChatCallback) {
        // Replaces any callback left by an earlier login or launch. The result comes back with
        // type COMMAND_LAUNCH_WX_MINIPROGRAM.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0;
        wxapi.sendReq(req);
    }


}
