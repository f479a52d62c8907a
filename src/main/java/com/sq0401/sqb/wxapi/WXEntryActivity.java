/*
 * Starts WeChat login and mini-program launches, and receives the WeChat SDK's responses to them
 * and to message sharing. weChatBind and the public launchMiniProgram store a WeChatCallback in
 * the shared static field, then send a request through a new IWXAPI. WeChat later opens this
 * activity, whose onCreate passes the intent to the SDK, which calls onResp. onResp switches on
 * the error code, then on the kind of response, shows a toast, reports a status code and payload
 * to the stored callback, then finishes. The callback must be stored before the response arrives,
 * so the starter call must set it first.
 */
package com.sq0401.sqb.wxapi;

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
     * Static and overwritten by each weChatBind or launchMiniProgram call, so only the most recent
     * caller gets the result. It may be null in onResp, for example after a process restart.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources, not from the appId given to weChatBind; the true
        // argument asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent parses the intent and calls onReq or onResp on this handler, so results are
        // delivered from here.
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
        // Any errCode other than the three cases below gets no toast and no callback, but the
        // activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: // 正确返回
                if (resp instanceof SendAuth.Resp) { // 授权与分享的回调都是该方法，需要进行区分
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // Status 1 means success, with the authorization code as payload; an
                        // exception from the toast or callback is caught and printed so finish()
                        // still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 用户完成了操作，跳转回了原来的应用
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) { // 19表示启动小程序的响应
                    // 启动小程序成功
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                // A successful share only shows a toast and reports nothing to the callback.
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
                if (resp instanceof SendAuth.Resp) { // 授权与分享的回调都是该方法，需要进行区分
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Status 3 marks cancellation, with the message text as payload.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) { // 19表示启动小程序的响应
                    // 启动小程序被取消
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 拒绝授权
                if (resp instanceof SendAuth.Resp) { // 授权与分享的回调都是该方法，需要进行区分
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Status 2 marks refusal, with the message text as payload.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) { // 19表示启动小程序的响应
                    // 启动小程序被拒绝
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // The activity sets no layout, so finishing after each response returns the user to the
        // screen that started the request.
        finish();
    }


    /**
     * The result arrives later in onResp: 1 with the authorization code, 2 on refusal, or 3 on
     * cancellation.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        // 通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, true);
        // 将应用的appId注册到微信
        wxapi.registerApp(appId);
        //主动发起授权登录请求
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for access to the user's profile; WeChat echoes the state
        // string back in the response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * Sends the same request as the public overload but leaves weChatCallback unchanged, so its
     * response reports to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appId,
                                   String userName, String path) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0; // 0为正式版
        wxapi.sendReq(req);
    }

    /**
     * Unlike weChatBind, this does not call registerApp; onResp reports 1, 3 or 2 with an empty
     * payload.
     */
    public static void launchMiniProgram(Context context,String appId,
                                         String userName, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = 0; // 0为正式版
        wxapi.sendReq(req);
    }
}
