/*
 * Handles the WeChat SDK's replies to login, share and mini-program requests and reports them
 * through one static WeChatCallback. weChatBind and the static launchMiniProgram save the callback
 * and send a request through a freshly created IWXAPI. When WeChat returns, it launches this
 * activity; onCreate gives the intent to the SDK, which calls onReq or onResp. onResp maps the
 * error code and response class to a toast and a callback code, then calls finish. A request
 * issued while another is still pending overwrites the static callback, so only the later caller
 * hears back.
 */
package com.app.zhekailong.wxapi;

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
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the wx_appid resource as the app id, whatever app_id the senders were given.
        // handleIntent decodes the intent WeChat sent and dispatches the result to onReq or onResp
        // here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        // A request coming from WeChat is only logged; nothing replies to it, and the activity is
        // not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }


    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // The callback receives 1 for success, 3 for cancel and 2 for denial. For instance, a
        // denied login (ERR_AUTH_DENIED with a SendAuth.Resp) calls back(2, "拒绝授权"). Shares
        // produce only toasts, and any other error code falls through to default.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful login passes the authorization code from the response as the
                // callback message. The try block catches exceptions from the toast, log or
                // callback so that finish() still runs.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                }else if (resp.getType() == 19) {
                    weChatCallback.back(1,"");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                }else if (resp.getType() == 19) {
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                }else if (resp.getType() == 19) {
                    weChatCallback.back(2,"");
                }
                break;
            default:
                break;
        }
        // Runs after every branch, including default, so each response ends this activity.
        finish();
    }

    /**
     * Set by weChatBind and the static launchMiniProgram and read by onResp; only the most recent
     * caller is kept.
     */
    public static WeChatCallback weChatCallback;
    /**
     * 微信登录
     */
    public static void weChatBind(Context ctx, String app_id,  WeChatCallback callback) {
        // Saved before sending so onResp can find it when WeChat answers.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, app_id, true);
        api.registerApp(app_id);
        // Requests the user-info scope; state is a constant string carried along with the request.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }




    /**
     * 给微信发送请求，拉取微信小程序
     */
    private void launchMiniProgram(Context ctx, String app_id, String user_id, String data) {
        // Stores no callback, unlike the static overload, so its result reaches whichever callback
        // is currently saved.
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = user_id;              //填小程序原始id
        req.path = data;                     //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 给微信发送请求，拉取微信小程序
     */
    public static void launchMiniProgram(Context ctx, String app_id, String user_id, String data, WeChatCallback callback) {
        // Saves the callback for onResp and always opens the release build of the mini program.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(ctx, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = user_id;              //填小程序原始id
        req.path = data;                     //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
