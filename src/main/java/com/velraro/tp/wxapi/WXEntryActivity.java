/*
 * Relays WeChat SDK results for login authorization, sharing and other response types back to the
 * app, and starts login or mini program requests. The static helpers save the caller's
 * WeChatCallback in a shared static field, then send the request. A fresh instance of this
 * activity later receives the result intent and hands it to the SDK, which calls onResp. onResp
 * shows a toast, reports 1 for success, 2 for denied or 3 for cancelled to the callback, and
 * always finishes, so nothing stays on screen.
 */
package com.velraro.tp.wxapi;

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


/**
 * 授权 分享 小程序 返回
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    //回调
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from a string resource, not from the caller, and the third argument
        // enables the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // handleIntent decodes the result in the launching intent and dispatches it to onReq or
        // onResp on this activity; skipping it would leave the saved callback uncalled.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged; no reply is sent and the activity is not finished here.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }


    //返回处理回调
    @Override
    public void onResp(BaseResp resp) {
        /*
        0（ERR_OK 正常返回）
        -1（ERR_COMM 一般错误）
        -2（ERR_USER_CANCEL 用户取消）
        */
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Cases exist only for denied, cancelled and OK; other codes, such as a general error,
        // match nothing, so only finish() runs and the callback is not told.
        switch (resp.errCode) {
            // In each case the response class decides what happens: auth results toast and call
            // back, share results only toast, and responses of type 19 only call back.
            case BaseResp.ErrCode.ERR_AUTH_DENIED: //拒绝授权
                if (resp instanceof SendAuth.Resp) { // SendAuth.Resp 授权返回类型
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Code 2 means the authorization was denied; the null check keeps the activity
                    // finishing even when no callback was stored.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) { //SendMessageToWX.Resp 分享返回类型
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // Type 19 responses pass the same code with an empty message and show no
                    // toast.
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL: //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Code 3 means cancelled, and the same text is used for the toast and the
                    // callback message.
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: //正常返回
                if (resp instanceof SendAuth.Resp) {
                    // An exception from the toast, log or callback is printed and swallowed, so
                    // the switch still breaks and finish() runs.
                    try {
                        //WX登录成功获取authCode
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");

                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // On success the callback receives 1 and the authorization code string
                        // from the response, instead of descriptive text.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share outcomes never reach the callback; they only produce a toast.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    // Type 19 success passes 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Reached for every error code, so the activity closes right after handling one response.
        finish();
    }

    /**
     * 微信授权绑定
     */
    public static void weChatBind(Context mContext, String wx_app_id, WeChatCallback wcc) {
        // Saved first so that onResp, which runs in a later activity instance, can find it; it
        // remains until another request overwrites it.
        weChatCallback = wcc;
        // Registers the id with the SDK before sending a request with scope snsapi_userinfo and a
        // fixed state string, which onResp never reads.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx_app_id, true);
        // 将该app注册到微信
        api.registerApp(wx_app_id);
        //发送授权登录信息
        SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "diandi_wx_login";
        //向微信发送请求
        api.sendReq(req);
    }


    /**
     * 拉起微信小程序
     */
    private void launchMiniProgram(Context mContext, String wx_app_id, String userName, String url) {
        // Sends a release-type mini program request without registerApp and without setting the
        // saved callback.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //小程序端的原始ID
        req.userName = userName;
        //拉起小程序页面
        req.path = url;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


    /**
     * Saves the callback, then sends a release-type request naming the mini program's original id
     * and page path; registerApp is not called here.
     */
    public static void launchMiniProgram(Context mContext, String wx_app_id, String userName, String url, WeChatCallback wcc) {
        weChatCallback = wcc;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //小程序端的原始ID
        req.userName = userName;
        //拉起小程序页面
        req.path = url;
    /*可选打开 开发版，体验版和正式版*/
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
