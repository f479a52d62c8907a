/*
 * Receives the WeChat SDK's results for login, sharing and mini-program launches and reports them
 * through toasts and a shared WeChatCallback. The static weChatBind and launchMiniProgram methods
 * store the callback and then send a request through a new IWXAPI. When WeChat returns, it
 * launches this activity, and onCreate lets the SDK dispatch the intent to onReq or onResp. onResp
 * turns the error code and response kind into status 1, 2 or 3, calls the callback where one
 * applies, and always finishes. Because the callback lives in one static field, starting a new
 * flow overwrites the callback of any flow still waiting.
 */
package com.welberio.tiepai.wxapi;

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
     * Set by weChatBind or the static launchMiniProgram; onResp may find it null when a result
     * arrives in a fresh process.
     */
    public static WeChatCallback weChatCallback; //微信的回调

    /**
     * 想单独使用应用微信授权登陆  请将此类放置在你的应用中包名 包名 .wxapi 下  否则收不到回调
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is taken from the wx_appid resource, independent of the id passed to the
        // static starters.
        IWXAPI mIwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Hands the launching intent to the SDK with this activity as the event handler. No
        // content view is set, because onResp finishes the activity.
        mIwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged. They neither finish the activity nor touch the
        // callback.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }


    /**
     * 回调状态：1、成功，2、拒绝授权，3、取消授权
     */
    @Override
    public void onResp(BaseResp resp) {
        // The switch checks errCode first and then the response class, with a type-19 check as the
        // final branch. Unlisted error codes only reach finish().
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // A successful login reports status 1, with the authorization code as data.
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Success passes the auth code as the data string; the catch swallows a
                        // null callback here.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
//                如果想分享应用到微信
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast( this, "分享成功");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(1, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // For login, cancel gives status 3 and denial gives status 2. The same text shown
                // in the toast goes to the callback as data.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast( this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast( this, "分享取消");
                } else if (resp.getType() == 19) {
                    // A type-19 cancel reports status 3 with empty data, and only when a callback
                    // is set.
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;


            // Denial follows the same pattern as cancel, but with status 2.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast( this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast( this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // A type-19 denial reports status 2 with empty data, and only when a callback
                    // is set.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }


                break;

            // Other error codes give neither a toast nor a callback.
            default:
                break;
        }
        // Runs for every response, so one launch of this activity handles one result.
        finish();
    }


    /**
     * 微信登录
     *
     * @param context       上下文  最好使用activity
     * @param weChatAppId   微信的appid
     * @param weChatChannel 微信回调    (data==>code:String)
     */
    public static void weChatBind(Context context, String weChatAppId, WeChatCallback weChatChannel) {
        // Stored before the request is sent, because the result arrives in a separate activity
        // instance.
        weChatCallback = weChatChannel;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatAppId, true);
        // Registers the app with the given id before sending.
        api.registerApp(weChatAppId);
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope with a fixed state string, which onResp never checks.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * @param context            上下文
     * @param weChatAppId        微信的appid
     * @param weChatOriginalGhId 目标微信小程序原始id
     * @param path               跳转到微信小程序的页面  格式：xxxx/xxxx/xxx?a=a&b=b
     */
    private void launchMiniProgram(Context context, String weChatAppId, String weChatOriginalGhId, String path) {
        // The instance variant stores no callback and does not register the app, so weChatCallback
        // is left unchanged.
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = weChatOriginalGhId;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }


    public static void launchMiniProgram(Context context, String weChatAppId, String weChatOriginalGhId, String path, WeChatCallback weChatChannel) {
        // Stores the callback first so that a type-19 result can reach it. No registerApp call is
        // made here.
        weChatCallback = weChatChannel;
        IWXAPI api = WXAPIFactory.createWXAPI(context, weChatAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = weChatOriginalGhId;
        req.path = path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }


}
