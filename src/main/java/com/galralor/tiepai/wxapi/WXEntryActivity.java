/*
 * Receives WeChat SDK results for login authorization, sharing and mini-program launches, and
 * forwards them to a callback kept in a static field. weChatBind and the public launchMiniProgram
 * store the caller's WeChatCallback and then send a request through an IWXAPI. WeChat later starts
 * this activity. onCreate passes the intent to handleIntent, which calls onReq or onResp. onResp
 * turns the error code and response type into a status number and message for the callback, then
 * finishes the activity. Only the callback stored most recently receives the next result.
 */
package com.galralor.tiepai.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Written before each request and read in onResp. It must be static because WeChat starts a
     * fresh instance of this activity, and that instance holds no reference to the original
     * caller.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
        // handleIntent parses the intent WeChat started this activity with and calls onReq or
        // onResp on this handler.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged, and nothing is sent back.
        com.utils.LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        com.utils.LogHelper.INSTANCE.i("data===", "===onResp===" + "resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback status codes are 1 for success, 3 for user cancel and 2 for denied
        // authorization. Any other errCode matches no case, so no toast is shown and no callback
        // is made, but the activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful login response carries the authorization code, which is passed as
                // the message with status 1. The catch means an exception from the toast or the
                // callback still lets control reach finish.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        com.utils.ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        com.utils.LogHelper.INSTANCE.i("data===", "===onResp===" + "code received");
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast, and the callback is not told about shares.
                    com.utils.ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program responses are recognised by command type rather than class, and
                    // their success carries no data, so the message is empty.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    com.utils.ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // A cancelled login reports status 3 with the cancel text as the message. The
                    // null check skips the call when no callback has been stored.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    com.utils.ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    com.utils.ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied login reports status 2 with the denial text as the message.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    com.utils.ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every response, including unmatched error codes, so this pass-through screen
        // never stays open.
        finish();
    }

    //微信授权登录 返回code
    public static void weChatBind(Context mContext, String weChat_App_ID, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI weChatApi = WXAPIFactory.createWXAPI(mContext, weChat_App_ID, true);
        // The app id is registered with WeChat before sendReq, on an API created with signature
        // checking turned on.
        weChatApi.registerApp(weChat_App_ID);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for access to the user's profile. state is a fixed value that comes
        // back in the response, and onResp does not compare it.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        weChatApi.sendReq(req);
    }

    private void launchMiniProgram(Context mContext, String weChat_App_ID, String userName, String path) {
        // Builds the same mini-program request as the public overload but stores no callback, so
        // any result goes to whatever callback is already held.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChat_App_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    //打开微信小程序
    public static void launchMiniProgram(Context mContext, String weChat_App_ID, String userName, String path, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        // The API is created without the signature-check flag, and registerApp is not called
        // before the request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, weChat_App_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


}
