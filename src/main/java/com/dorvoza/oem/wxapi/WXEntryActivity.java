/*
 * Starts WeChat login and mini program launches, and handles the responses WeChat sends back for
 * them. The static request methods store the caller's callback in a shared static field, then send
 * a request through the WeChat SDK. When WeChat returns to the app it starts this activity, whose
 * onCreate passes the intent to the SDK, which then calls onResp. onResp turns the error code and
 * response type into result 1, 2 or 3 for the callback, shows toasts for login and share results,
 * and finishes the activity.
 */
package com.dorvoza.oem.wxapi;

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
     * Shared by the static request methods and onResp. Each request overwrites it, so only the
     * latest caller gets a result, and onResp never clears it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the launching intent and calls onReq or onResp on this instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 请求回调   微信发起的请求将回调到该方法
     *
     * @param req
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    /**
     * 开发者调用sendReq(BaseReq req)方法后，发送结果就会回调到这个方法
     * 回调结果码：1 成功，2 拒绝，3 取消
     *
     * @param resp
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // For example, a SendAuth.Resp with ERR_USER_CANCEL shows a toast and calls back(3, ...),
        // while share responses only show a toast. Any other code reaches default and reports
        // nothing.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {//拉起小程序的回调
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {//拉起小程序的回调
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // 0 is success. A login passes the authorization code from SendAuth.Resp as the
            // message, and a mini program launch passes an empty string.
            case 0:
                //请求信息回调
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions from the toast, log or callback are caught and printed, so
                    // finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        //用户同意
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {//拉起小程序的回调
                    weChatCallback.back(1, "");
                }
                break;
            default:

                break;
        }
        finish();
    }

    /**
     * 微信登录
     *
     * @param activity
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback callback) {
        //将 callback 值暂存， 让 onResp 访问到并返回结果
        weChatCallback = callback;
        // The callback is stored first so it is in place when onResp runs, and the API is
        // registered with the app id before the request is sent.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, appId, true);
        wxapi.registerApp(appId); //将应用的appid注册到微信
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // state is a fixed string, and onResp reads only the code from the response.
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * 微信小程序跳转
     *
     * @param context
     * @param wxId         微信应用id
     * @param username     微信小程序原始id
     * @param path         小程序页面
     */
    private void launchMiniProgram(Context context, String wxId, String username, String path) {
        // Unlike the static overload, this leaves the stored callback untouched, so the result
        // goes to whichever callback was set last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 微信小程序跳转
     * @param context
     * @param wxId          微信应用id
     * @param username      微信小程序原始id
     * @param path          小程序页面
     * @param weChatCallback 小程序跳转回调
     */
    public static void launchMiniProgram(Context context, String wxId,
                                         String username, String path, WeChatCallback weChatCallback) {
        //将 callback 值暂存， 让 onResp 访问到并返回结果
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this does not call registerApp.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = username; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
