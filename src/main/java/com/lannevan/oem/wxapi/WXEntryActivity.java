/*
 * Receives WeChat's answers to login and mini-program requests and passes them to the app through
 * one static callback. A caller first runs weChatBind or the static launchMiniProgram. Each stores
 * its callback in weChatCallback and sends a request through the SDK. WeChat then opens this
 * activity, and onCreate gives the intent to the SDK, which calls onResp. onResp turns the error
 * code and response kind into a result code, shows a toast, tells the callback and then closes the
 * activity; share responses only produce toasts.
 */
package com.lannevan.oem.wxapi;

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
     * Shared by the static starters and the instance that WeChat creates, so the most recent
     * request decides which callback gets the result. onResp calls it directly, so a starter must
     * set it before any login or mini-program response arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the intent that WeChat sent back and dispatches it to this handler's
        // onReq or onResp.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes passed to the callback are 1 for success, 2 for denied and 3 for cancelled. For
        // example, a user who cancels the login screen gives back(3, "授权取消"). Any other error code
        // falls to default and only closes the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝
                if (resp instanceof SendAuth.Resp) {// 授权
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) { // 分享到聊天界面、分享到朋友圈
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                } else if (resp.getType() == 19) {// 小程序
                    // Mini-program launches carry no payload, so the callback gets an empty
                    // message.
                    weChatCallback.back(2, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:  // 用户操作中断了此次操作
                if (resp instanceof SendAuth.Resp) {// 授权
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) { // 分享到聊天界面、分享到朋友圈
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                } else if (resp.getType() == 19) {// 小程序
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_OK: // 成功
                if (resp instanceof SendAuth.Resp) {// 授权请求
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        // On a successful login the callback receives the authorization code as
                        // its message, as back(1, code).
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) { //分享到朋友圈 微信好友 收藏
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {// 小程序
                    weChatCallback.back(1, "");
                }
                break;

            default:
                break;
        }
        // Reached for every response, so the activity never stays on screen after WeChat replies.
        finish();
    }

    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for profile access. The fixed state string is echoed back by WeChat
        // with the response.
        req.scope = "snsapi_userinfo";// 获取用户信息
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        req.userName = userName;
        // 拉起小程序页面的路径
        req.path = path;
        // 正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }

    /**
     * Stores the callback and asks WeChat to open the release build of the mini program named by
     * userName, at the given page path. The outcome returns to onResp and is reported as 1, 2 or
     * 3.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 填小程序原始id
        req.userName = userName;
        // 拉起小程序页面的路径
        req.path = path;
        // 正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }
}
