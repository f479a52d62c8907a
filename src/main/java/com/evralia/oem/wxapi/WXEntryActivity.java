/*
 * Handles WeChat login authorization and mini-program launches for the app. The static weChatBind
 * and launchMiniProgram save the caller's WeChatCallback in a shared static field before sending
 * their request. When WeChat answers, it starts this activity, onCreate hands the intent to the
 * SDK, and the SDK calls onResp with the result. onResp reports 1 on success, 2 on denial or 3 on
 * cancellation, toasts for auth and share results, and always calls finish. Only the most recently
 * stored callback is notified, since every request overwrites the field.
 */
package com.evralia.oem.wxapi;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without setting a layout, the activity lets handleIntent parse the launching intent and
        // call back into onReq or onResp. This is the only dispatch point, because onNewIntent is
        // not overridden.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        //第三方应用发送到微信的请求处理后的响应结果，result在这里面哦
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than the three below fall through to finish without any toast or
        // callback. Auth and mini-program branches use weChatCallback unchecked, so a request must
        // have set it before the response arrives.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://授权成功
                if (resp instanceof SendAuth.Resp) {
                    // If the toast or the caller's callback throws, the exception is printed and
                    // dropped, and finish below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        finish();
    }


    /**
     * The field is static because the instance that WeChat starts has no other way to reach the
     * code that sent the request.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Results do not return from this call. onResp later delivers 1 with the auth code on success,
     * 2 on denial or 3 on cancel.
     */
    public static void weChatBind(Context context, String appID, WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        //IWXAPI是第三方app和微信通信的openapi接口
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID, true);
        //将该app注册到微信
        api.registerApp(appID);
        //发送授权请求
        final SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appID, String miniAppId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniAppId;  // 填写微信小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Opens the release build of the given mini program at path. The result comes back through
     * onResp, recognized by response type, as 1, 2 or 3 with an empty message. No registerApp call
     * is made here.
     */
    public static void launchMiniProgram(Context context, String appID, String miniAppId, String path, WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniAppId;  // 填写微信小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
