/*
 * Receives WeChat OpenSDK results for login authorization, message sharing and mini-program
 * launches, and also starts the authorization and launch requests. The static starters weChatBind
 * and launchMiniProgram store the caller's WeChatCallback in the static field weChatCallback,
 * build a request and send it. When WeChat returns, onCreate hands the incoming Intent to the SDK,
 * which calls onResp. onResp turns the response into a toast and a callback code and then closes
 * the activity, so a starter must run before the response arrives, and only the callback stored
 * last is notified.
 */
package com.sh1223.hmsh.wxapi;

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
 * 用途：1.微信登陆绑定操作回调
 * 2.请求打开小程序
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Creates an API object with the app id from resources and the signature-check flag set, then
     * lets handleIntent parse the Intent and call onReq or onResp on this activity; no layout is
     * set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // 处理微信回调的Intent
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged, and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 发送到微信请求的响应结果
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Branches first on the result code, then on the response kind. Callback codes are 1 for
        // success, 2 for denied and 3 for cancelled. Only authorization and mini-program responses
        // reach the callback, while sharing results only show a toast. Codes outside the three
        // cases go straight to finish() with no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp)//授权
                {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The message text repeats the toast, and each notification is guarded so that
                    // a null callback is skipped.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp)//授权
                {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // Example: a SendAuth.Resp with ERR_OK passes its authorization code as the message
            // with code 1, whereas a mini-program success passes an empty string.
            case BaseResp.ErrCode.ERR_OK://用户同意，进行分享，或者授权
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is printed and swallowed, so
                    // finish() still runs.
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
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Reached after every response, whatever its code or type, so the activity closes once the
        // result is handled.
        finish();
    }

    /**
     * 微信回调
     */
    public static WeChatCallback weChatCallback;

    /**
     * Stores the callback, registers the app id and sends an authorization request with the
     * user-info scope. The fixed state string goes out with the request, but onResp never checks
     * it. The result arrives later in onResp of this activity.
     */
    public static void weChatBind(Context context, final String wxAppId, final WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId, true);
        api.registerApp(wxAppId);
        SendAuth.Req authReq = new SendAuth.Req();
        authReq.scope = "snsapi_userinfo";
        authReq.state = "diandi_wx_login";
        api.sendReq(authReq);
    }

    /**
     * Builds the same release-type mini-program request as the public overload, but leaves
     * weChatCallback untouched, so a result would go to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, final String wxAppId, final String userName, final String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * 请求打开微信小程序
     *
     * @param context         上下文
     * @param wxAppId         WeChat appId
     * @param userName        小程序原始ID
     * @param path            小程序页面路径
     * @param weChatCallback  微信回调
     */
    public static void launchMiniProgram(Context context, final String wxAppId, final String userName, final String path, final WeChatCallback weChatCallback) {
        // Unlike weChatBind, this creates the API without the signature-check flag and does not
        // call registerApp. userName and path are passed through unchanged, and the release build
        // of the mini program is requested.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
