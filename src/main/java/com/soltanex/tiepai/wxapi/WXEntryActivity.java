/*
 * Relays WeChat's replies to login-authorisation, share and mini-program requests back to the code
 * that asked for them. weChatBind and the public launchMiniProgram store a callback in the shared
 * static field and then send a request through the WeChat SDK. WeChat later starts this activity:
 * onCreate hands the intent to the SDK, and the SDK calls onResp. onResp turns the reply into
 * callback code 1, 2 or 3 with a message, shows toasts for auth and share replies, and finishes
 * the activity.
 */
package com.soltanex.tiepai.wxapi;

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
     * Shared by every caller: each weChatBind or launchMiniProgram call replaces it, so only the
     * latest request's callback is notified. Denied and cancelled replies skip it when null; the
     * mini-program success reply dereferences it without a null check.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent reads the reply from the intent that launched this activity and dispatches
        // it to onReq or onResp.
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for success, 2 for denied and 3 for cancelled. Share replies only
        // get a toast and never reach the callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {//微信小程序
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {//微信小程序
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The callback receives the authorisation code from WeChat in the message
                        // slot, as back(1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {//微信小程序
                    weChatCallback.back(1, "");
                }
                break;
            // Any other result code gives no toast and no callback, and the activity still closes.
            default:
                break;
        }
        // No content view is ever set, so the activity closes as soon as the reply is handled.
        finish();
    }

    //发起微信授权，授权结果的 code 通过回调返回
    public static void weChatBind(Context context,
                                  String wxAppId,
                                  WeChatCallback weChatCallback) {
        // Stored before the request is sent so that onResp reaches this callback. Pass a non-null
        // callback, because the success reply calls it directly.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        iwxapi.registerApp(wxAppId);
        final SendAuth.Req req = new SendAuth.Req();
        // The request asks for the user-info scope with a fixed state string. The reply arrives
        // later through onResp, not from this method.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * Sends the same release-version launch as the public overload but leaves weChatCallback as it
     * was, so a reply goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context,
                                   String wxAppId,
                                   String userName,
                                   String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);//wxAppId 自己的微信 APPID

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//小程序的原始id
        req.path = path;          //拉起小程序页面的路径 null表示拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * @param wxAppId     自己的 APPID
     * @param userName    小程序的原始id
     * @param path        拉起小程序页面的路径 null表示拉起小程序首页
     * @param callback    小程序回调
     */
    public static void launchMiniProgram(Context context,
                                         String wxAppId,
                                         String userName,
                                         String path,
                                         WeChatCallback callback) {
        // Stored before sending, so the reply that onResp matches by type 19 reaches this callback
        // with code 1, 2 or 3 and an empty message.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppId);//wxAppId 自己的微信 APPID

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;//小程序的原始id
        req.path = path;          //拉起小程序页面的路径 null表示拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
