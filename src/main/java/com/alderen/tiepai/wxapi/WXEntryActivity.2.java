/*
 * Sends WeChat sign-in and mini-program launch requests and handles the replies. The static entry
 * methods store the caller's WeChatCallback in a shared static field, then send a request through
 * a newly created IWXAPI. When WeChat later starts this activity, onCreate hands the intent to the
 * SDK, and onResp reports the outcome through the stored callback. Each reply becomes a toast and
 * a callback code: 1 for success, 3 for cancel, 2 for denial. The activity finishes after every
 * reply, and a newer request replaces the callback of any request still waiting.
 */
package com.alderen.tiepai.wxapi;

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
     * Set by weChatBind and the public launchMiniProgram, then read by whichever instance later
     * handles the reply, so it must be set before sendReq; it is never cleared afterwards.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds an API object for the app id held in resources and passes the launching intent to
        // it; the SDK then calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat starts are only logged, and nothing here finishes the activity.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+ req);
    }

    @Override
    public void onResp(BaseResp resp) {
        String result = null;
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+ resp.errCode+",resp.errStr="+ resp.errStr);
        //分享成功、取消、拒绝回调
        switch (resp.errCode) {
            // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED have cases; any other code skips
            // every branch, so no toast or callback fires before finish().
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权成功
                    // Any exception thrown while toasting or reporting is printed and swallowed,
                    // so finish() below still runs; a sign-in reply reaches the caller as back(1,
                    // code).
                    try {
                        result = "授权成功";
                        ToastHelper.INSTANCE.shortToast(this, result);
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享成功
                    result = "分享成功";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch reports success with an empty string, not with data
                    // from the reply.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://取消授权/分享
                if (resp instanceof SendAuth.Resp) {//取消授权
                    result = "授权取消";
                    ToastHelper.INSTANCE.shortToast(this, result);
                    // A cancelled sign-in reports code 3 with the toast text, for example back(3,
                    // "授权取消"), and only when a callback is registered.
                    if (weChatCallback != null) {
                        weChatCallback.back(3, result);
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享取消
                    result = "分享取消";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {//拒绝授权
                    result = "拒绝授权";
                    ToastHelper.INSTANCE.shortToast(this, result);
                    if (weChatCallback != null) {
                        // A denied sign-in reports code 2; share replies in every case only toast
                        // and never call back.
                        weChatCallback.back(2, result);
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享拒绝
                    result = "分享拒绝";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Reached after every reply, whichever branch ran, so the screen never stays open once a
        // reply is processed.
        finish();
    }

    /**
     * 微信登录调用
     *
     * @param context        Application context
     * @param APP_ID         填写申请的APP_ID
     * @param weChatCallback 回调
     */
    public static void weChatBind(Context context, String APP_ID, WeChatCallback weChatCallback) {
        // Stored before the request goes out, so it is already in place when the reply activity
        // starts.
        WXEntryActivity.weChatCallback = weChatCallback;

        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, true);

        //将应用的appId注册到微信
        api.registerApp(APP_ID);

        // Asks for the user-info scope; the reply arrives in onResp as a SendAuth.Resp, and its
        // code field is what the callback receives.
        final SendAuth.Req req = new SendAuth.Req();
        //应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.scope = "snsapi_userinfo";
        //用于保持请求和回调的状态，授权请求后原样带回给第三方。
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type launch as the public overload but leaves the shared callback
     * unchanged and can only be called from this class; it creates the API without the
     * signature-check flag and does not call registerApp before sendReq.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Sets the shared callback, then sends a release mini-program launch; onResp recognises the
     * reply by type COMMAND_LAUNCH_WX_MINIPROGRAM and reports it with an empty string.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
