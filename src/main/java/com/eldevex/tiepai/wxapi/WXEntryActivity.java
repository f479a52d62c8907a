/*
 * Receives the results WeChat sends back after a login authorisation, a share or a mini program
 * launch, and starts the login and mini program requests. Each public starter stores the caller's
 * WeChatCallback in one static field and then sends its request through a new IWXAPI. WeChat later
 * opens this activity, onCreate passes the intent to the SDK, and onResp turns the error code and
 * response kind into a toast and a callback code before finishing. Only one callback is held at a
 * time, so a newer request replaces the listener of an older one.
 */
package com.eldevex.tiepai.wxapi;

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
     * Written by weChatBind and the public launchMiniProgram and read in onResp, so it has to be
     * set before WeChat's response arrives.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources here, not from the id the starters were given; the true
        // flag asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid),true);
        // The SDK parses the intent and calls back into onReq or onResp on this activity.
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // type 19 is the result of a mini program launch
        switch (baseResp.errCode) {
            // Callback codes used below are 2 for denial, 3 for cancel and 1 for success. Share
            // responses only get a toast and never reach weChatCallback, and the mini program
            // result passes an empty message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // type：ConstantsAPI.COMMAND_SENDAUTH
                if (baseResp instanceof SendAuth.Resp) {
                    // On success the authorisation code from WeChat becomes the message, as in
                    // back(1, code); an exception here is printed and the activity still finishes.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        weChatCallback.back(1, resp.code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }  else if (baseResp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;
            // Any other error code gives no toast and no callback.
            default:
                break;
        }
        // Every response ends the activity, including unmatched error codes, and it never sets a
        // content view of its own.
        finish();
    }

    /**
     * Starts WeChat login: registers the app id with WeChat, then sends an authorisation request
     * for user info. The result returns through onResp, with the code as the message on success.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }


    /**
     * Builds the same request as the public overload below but stores no callback, so a result
     * would reach whatever weChatCallback was stored last.
     */
    private void launchMiniProgram(Context context, String appId, String originId, String path) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);



    }

    /**
     * Stores the callback, then asks WeChat to open the mini program with the given original id
     * and page path. Unlike weChatBind it does not register the app id and uses the two-argument
     * factory.
     */
    public static void launchMiniProgram(Context context, String appId, String originId, String path, WeChatCallback back) {
        weChatCallback = back;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path; ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }
}
