/*
 * Turns WeChat SDK responses to login, share and mini-program requests into toasts and
 * WeChatCallback calls. A caller first runs weChatBind or the public launchMiniProgram, which
 * saves the callback in the static weChatCallback field before sending. The activity WeChat later
 * starts passes its intent to the SDK in onCreate, and the SDK calls onResp. onResp maps the
 * response to a callback code and closes the activity, so no layout is ever set.
 */
package com.evnerio.tiepai.wxapi;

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
     * Written by every sending call and read by whichever instance later gets the result. A second
     * request overwrites the first caller's callback, and the field is never reset here.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource. handleIntent decodes the result
        // carried by the intent and dispatches it to onReq or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Login and type 19 responses map ERR_OK, ERR_AUTH_DENIED and ERR_USER_CANCEL to callback
        // codes 1, 2 and 3. Share responses only show a toast. For example, a cancelled login
        // yields back(3, "授权取消").
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://发送成功
                // Only the login success path is wrapped in try, so a null callback is caught here;
                // the other branches skip the callback when it is null.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the callback message is the login response's authorization
                        // code. An exception from the toast, log or callback is printed, and the
                        // method still reaches finish().
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {//小程序
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {//小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {//小程序

                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // Any other error code produces no toast and no callback.
            default:
                break;
        }
        // Reached for every response, so the activity closes right after each result.
        finish();
    }


    /**
     * Sends a login request with the snsapi_userinfo scope after registering appId. The caller
     * learns the outcome only when onResp later calls the stored callback.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        /// 将应用的appId注册到微信
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    /**
     * Unlike the public overload, this leaves weChatCallback unchanged, so a reply would reach the
     * most recently stored callback.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Stored first because the reply is handled in a separate activity instance that can reach
        // the caller only through this static field.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
