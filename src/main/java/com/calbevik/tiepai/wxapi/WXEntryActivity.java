/*
 * Starts WeChat login and mini-program requests, and receives WeChat's answers for login, sharing
 * and mini-program launches. weChatBind and the public launchMiniProgram store their caller in the
 * static weChatCallback, then send a request through the SDK. WeChat later starts this activity.
 * onCreate hands the intent to the SDK, and onResp turns the error code and response kind into a
 * status for that callback before closing the activity. A second request started before the first
 * answer arrives replaces the callback.
 */
package com.calbevik.tiepai.wxapi;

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
     * Static and shared by every request: each call to weChatBind or launchMiniProgram overwrites
     * it, so only the latest caller receives the result; a denial or cancellation arriving before
     * any set is dropped, while a success arriving before any set meets a null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from string resources. handleIntent reads the intent WeChat used to
        // start this activity and calls onReq or onResp, and here it runs before super.onCreate.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override//微信发送的请求将回调到onReq方法
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged; no callback or toast follows, and nothing
        // here finishes the activity.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }


    @Override //发送到微信请求的响应结果将回调到onResp方法
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // 回调状态：1 成功，2 拒绝，3 取消；类型 19 为拉起小程序
        switch (resp.errCode) {
            // -4 is the SDK's denied code. A login denial toasts and reports status 2 with the
            // same text, a share denial only toasts, and a mini-program denial reports 2 with
            // empty text. Any other response kind does nothing.
            case -4:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // -2 is user cancellation and follows the same split with status 3; for example, a
            // cancelled login shows "授权取消" and calls back(3, "授权取消").
            case -2:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // 0 is success. Login passes status 1 with the authorization code from SendAuth.Resp
            // as the text, sharing only toasts, and a mini-program launch reports 1 with empty
            // text.
            case 0:
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast or the callback is printed and swallowed, so
                    // finish below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Error codes other than -4, -2 and 0 match no case and arrive here with no callback;
        // every response ends by closing this activity.
        finish();
    }

    /**
     * The callback is set before sending because the answer reaches a separate instance of this
     * activity through onResp. The app id is registered, then a login with the user-info scope is
     * requested along with a fixed state string.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxAPI = WXAPIFactory.createWXAPI(context, appId, true);
        wxAPI.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxAPI.sendReq(req);
    }


    /**
     * Builds and sends the same release-type mini-program request as the public overload, but
     * leaves weChatCallback as it is, so any result goes to the callback set last.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * 启动微信小程序
     *
     * @param context
     * @param appId
     * @param originalle 小程序原始值
     * @param httpURL    小程序跳转链接
     */
    public static void launchMiniProgram(Context context, String appId, String originalle, String httpURL, WeChatCallback callback) {
        // Stored first so the type-19 response in onResp reports to this caller. Unlike
        // weChatBind, this SDK instance uses the two-argument factory and registerApp is not
        // called.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originalle; // 填小程序原始id
        req.path = httpURL;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
