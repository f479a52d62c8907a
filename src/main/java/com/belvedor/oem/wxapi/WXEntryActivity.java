/*
 * Starts WeChat login and mini-program requests and receives their results through the WeChat SDK.
 * A static helper stores a caller's callback in a shared static field and sends the request. When
 * this activity is started with the SDK's response intent, onCreate passes the intent to the SDK,
 * which calls onResp. onResp turns the SDK error code into a toast and a numeric result for the
 * stored callback, then finishes the activity. Only one callback is held at a time, so a new
 * request replaces any result still pending.
 */
package com.belvedor.oem.wxapi;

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
     * Static so that the activity instance created for the response can reach the callback set by
     * the static helpers; each helper call overwrites it.
     */
    public static WeChatCallback weChatCallback;

    /**
     * The intent goes to the SDK before super.onCreate and no layout is set; the activity closes
     * only through the finish() at the end of onResp.
     */
    protected void onCreate(Bundle bundle) {
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true).handleIntent(getIntent(), this);
        super.onCreate(bundle);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Callback codes are 1 for ERR_OK, 3 for ERR_USER_CANCEL and 2 for ERR_AUTH_DENIED; any
        // other errCode reaches default, calls nothing and just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // A successful login passes the authorization code from SendAuth.Resp as the
                    // callback's text; an exception here is caught and printed so finish() still
                    // runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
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
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Reached for every errCode, including unmatched ones, so each response closes the
        // activity.
        finish();
    }

    /**
     * Stores the callback, registers the app id, then sends a login request for the user-info
     * scope; the result comes back later through onResp.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "acme_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same request as the static overload, but leaves the stored callback untouched,
     * uses the factory call without the third argument and skips registerApp.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback before sending so onResp can report the result; the parameter shadows
     * the static field, hence the class-qualified assignment.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;  // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
}
