/*
 * Runs WeChat login authorization and mini-program launches through the WeChat Open SDK. The
 * static helpers weChatBind and launchMiniProgram first store the caller's WeChatCallback in the
 * shared static field, then send a request through IWXAPI. WeChat later starts this activity, and
 * onCreate hands the launch intent to the SDK, which calls onReq or onResp. onResp turns the
 * result into a toast and a callback status (1 success, 2 denied, 3 cancelled) and then finishes
 * the activity. The callback must be stored before sendReq, because the response arrives in a
 * separate activity instance that reaches it only through the static field.
 */
package com.rm2020.xzongheng.wxapi;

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
 * 微信
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the request side and the activity that WeChat launches share one callback; each
     * weChatBind or launchMiniProgram call replaces it, and onResp reads it without a null check
     * on success, so it must be set before a response arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 要用自己应用的appid，微信以此来区分是哪个app
        String appID = getString(R.string.wx_appid);
        // 创建IWXAPI接口对象
        IWXAPI api = WXAPIFactory.createWXAPI(this, appID, true);
        // Parses the result carried by the launch intent and dispatches it to onReq or onResp on
        // this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests started from WeChat are only logged: nothing is sent back, and this method does
        // not finish the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+baseResp.errCode+",resp.errStr="+baseResp.errStr);
        // Only the three codes below are handled. Any other errCode shows no toast and calls no
        // callback, and the activity simply finishes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户点击确认按钮，授权成功或者分享成功
                // An auth response carries the authorization code, which is passed on with status
                // 1. The try catches any exception from the toast or the callback, so finish still
                // runs afterwards.
                if (baseResp instanceof SendAuth.Resp) {//微信授权成功
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1,code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {//微信分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1,"");
                }
                break;
            // A cancelled login reports status 3 and a denied one reports status 2. Share
            // responses only toast. The null checks skip the callback when none is stored.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户点击取消并返回
                if (baseResp instanceof SendAuth.Resp) {//微信授权取消
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {//微信分享取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
        }
        //微信回调完后关闭当前activity
        finish();
    }

    /**
     * Stores the callback, registers appID and sends an auth request for the snsapi_userinfo
     * scope. The state string is fixed, so every login carries the same value. The outcome comes
     * back through onResp as 1 with the code, 2 or 3.
     */
    public static void weChatBind(Context context, String appID, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID,true);
        api.registerApp(appID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same mini-program request but leaves weChatCallback unchanged, so the response
     * goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appID, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * appID:appID
     * userName：小程序ID
     * path:小程序页面
     * */
    public static void launchMiniProgram(Context context,String appID, String userName, String path, WeChatCallback weChatCallback) {
        // Set before sendReq so that the activity WeChat launches finds this caller's callback.
        // This replaces any pending login callback.
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this helper creates the API without the extra true argument and does
        // not call registerApp before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
