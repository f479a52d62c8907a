/*
 * Relays the results of WeChat login, share and mini-program requests back to the app. A caller
 * starts a login with weChatBind or a mini-program with the public launchMiniProgram, and both
 * store the caller's callback in a static field before sending the request through the WeChat SDK.
 * WeChat then opens this activity, and onCreate hands the incoming intent to the SDK, which
 * dispatches it to onReq or onResp with this activity as handler. onResp turns the response's
 * error code and type into a status number (1 success, 2 denied, 3 cancelled) for the stored
 * callback, shows a toast for logins and shares, and finishes the activity.
 */
package com.braravex.oem.wxapi;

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

/*微信相关回调类*/
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written by each start method and read by onResp; because it is static, a result goes to
     * whichever callback was stored most recently.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK handle uses the id from the wx_appid string resource, not the id passed to the
        // start methods; handleIntent parses the intent WeChat opened this activity with and
        // dispatches it to onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    //微信发送的请求将回调到该方法 onReq
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only these three codes are handled; any other code skips the switch without a toast or
        // callback, and the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:// 拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    // Neither a login nor a share: only a mini-program launch response reaches the
                    // callback, with status 2 and an empty message.
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:// 同意授权
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the authorization code WeChat returned for this login;
                        // an exception from the toast or the callback is caught and printed, so
                        // the activity still reaches finish().
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
        }
        // Finishing for every response means this activity never stays on screen once a result has
        // been handled.
        finish();
    }

    /**
     * Starts a WeChat login by storing the callback, registering appId and sending an auth request
     * for the snsapi_userinfo scope with a fixed state string; the result comes back later to
     * onResp as a SendAuth.Resp.
     */
    public static void weChatBind(Context mContext, String appId,  WeChatCallback iCommonWeChatCallback) {
        weChatCallback = iCommonWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId, true);
        // 将应用的appId注册到微信
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    private void launchMiniProgram(Context context, String wxAppId, String mpRawId, String mpPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mpRawId; // 填小程序原始id
        req.path = mpPath;                  // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


    /**
     * Stores the callback and asks WeChat to open the release build of the mini-program named by
     * mpRawId at page mpPath; the result comes back to onResp with type
     * COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context, String wxAppId, String mpRawId, String mpPath, WeChatCallback iCommonWeChatCallback) {
        weChatCallback = iCommonWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = mpRawId;
        req.path = mpPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
