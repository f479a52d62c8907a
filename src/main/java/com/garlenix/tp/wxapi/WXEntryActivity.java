/*
 * Drives WeChat login and mini-program launches through the WeChat SDK, and turns WeChat's replies
 * into calls on a shared static callback. weChatBind and the public launchMiniProgram store the
 * caller's WeChatCallback and then send a request. WeChat later starts this activity, and onCreate
 * hands its intent to the SDK. onResp then reports back(1, ...) for success, back(2, ...) for
 * denial or back(3, ...) for cancel. Share replies only show a toast.
 */
package com.garlenix.tp.wxapi;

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
     * This field is static because WeChat creates the activity that receives the reply, not the
     * caller. It holds whichever callback the latest request stored.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the app id from string resources, not the one passed to weChatBind. handleIntent
        // parses WeChat's intent and dispatches it to onReq or onResp.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        msgApi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Only three codes are handled. Any other code skips every branch, so no callback runs,
        // but the activity still finishes. Login and share replies are told apart by class, and
        // mini-program launches by type constant.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    // 拒绝
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The callback is only reached if weChatBind set it first, so a reply that
                    // arrives in a fresh process is dropped.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // 跳转小程序被拒绝
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // 授权成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // This call has no null test. With no stored callback it throws
                        // NullPointerException, which the catch absorbs, so the activity still
                        // finishes. On success the callback gets 1 and WeChat's authorization
                        // code.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // 分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results carry no data, so the callback gets only the status,
                    // with an empty message.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    // 取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;
        }
        finish();
    }

    /**
     * 微信授权登录
     *
     * @param activity       上下文
     * @param AppID          你在微信申请APPID
     * @param weChatCallback 回调
     */
    public static void weChatBind(Context activity, String AppID, WeChatCallback weChatCallback) {
        // Stored before sending so it is in place when onResp runs. A later weChatBind or
        // launchMiniProgram call replaces it.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 实例化微信api
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, AppID, true);
        iwxapi.registerApp(AppID);
        SendAuth.Req req = new SendAuth.Req();
        // 授权作用域
        req.scope = "snsapi_userinfo";
        // 这个字符串用于保持请求和回调的状态，授权请求后原样带回给第三方
        req.state = "diandi_wx_login";
        // The state is a fixed literal that onResp never reads back, so it cannot tell one login
        // request from another.
        iwxapi.sendReq(req);
    }

    /**
     * Builds the same request as the public overload but leaves weChatCallback untouched, so its
     * reply goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context mActivity, String appId, String ghId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 小程序原始id
        req.userName = ghId;
        req.path = path;

        // 请求小程序的版本类型，0 代表正式版
        req.miniprogramType = 0;

        api.sendReq(req);
    }

    /**
     * 打开微信小程序
     *
     * @param mActivity      上下文
     * @param AppID          你在微信申请的APPID
     * @param userName       小程序原始id
     * @param path           小程序的路径
     * @param weChatCallback 回调
     */
    public static void launchMiniProgram(Context mActivity, String AppID, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this method does not call registerApp before sending. The result
        // returns through onResp as back(1, ""), back(2, "") or back(3, "").
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, AppID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 小程序原始id
        req.userName = userName;
        req.path = path;

        // 请求小程序的版本类型，0 代表正式版
        req.miniprogramType = 0;

        api.sendReq(req);
    }

}
