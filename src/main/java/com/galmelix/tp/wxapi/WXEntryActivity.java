/*
 * Connects the WeChat Open SDK's login, share and mini-program responses to the caller that
 * started each flow. weChatBind and the public static launchMiniProgram save the caller's
 * WeChatCallback in one static field and send a request through an IWXAPI. WeChat then launches
 * this activity, and onCreate passes the intent to IWXAPI.handleIntent, which calls onResp. onResp
 * chooses a toast and a callback status from the error code and the response class, and finishes
 * the activity after every response. Share results are shown as toasts only and are never reported
 * to the callback.
 */
package com.galmelix.tp.wxapi;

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
 * 微信登录
 *
 * @function:微信登录回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Only one login, share or mini-program flow can be pending at a time, because each static
     * entry point overwrites this single callback. Some onResp paths dereference it without a null
     * check, so it must be set before any response arrives.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Lets the SDK decode the launching intent and call back into onReq or onResp on this
        // handler.
        iwxapi.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        String result;
        // Statuses sent to the callback are 1 on success, 3 on cancel and 2 on denial. Any other
        // errCode falls through every case without a toast or a callback, and the activity still
        // finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        result = "授权成功";
                        ToastHelper.INSTANCE.shortToast(this, result);
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The login code from the response is passed as the second argument. If no
                        // callback is stored, the exception this throws is caught and printed
                        // below after the toast has already appeared.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享成功";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == 19) {//和小程序回调

//无回调内容
                    weChatCallback.back(1, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    result = "授权取消";
                    ToastHelper.INSTANCE.shortToast(this, result);
                    if (weChatCallback != null) weChatCallback.back(3, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享取消";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == 19) {//和小程序回调
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    result = "拒绝授权";
                    ToastHelper.INSTANCE.shortToast(this, result);
                    if (weChatCallback != null) weChatCallback.back(2, result);
                } else if (resp instanceof SendMessageToWX.Resp) {
                    result = "分享拒绝";
                    ToastHelper.INSTANCE.shortToast(this, result);
                } else if (resp.getType() == 19) {//和小程序回调
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }

                break;
        }
        // Finishing after each response, handled or not, means this entry activity never stays
        // open once WeChat returns.
        this.finish();
    }

    /**
     * Stores the callback before sending the auth request so that it is already set when onResp
     * runs. The request asks for the snsapi_userinfo scope with a fixed state string, and onResp
     * does not compare that string.
     */
    public static void weChatBind(Context mContext, String mAppId, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, mAppId, true);
        iwxapi.registerApp(mAppId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
        //登录回调：onResp -> ERR_OK = 0(用户同意) -> 获取code

    }

    /**
     * Sends the same mini-program request as the public overload, but stores no callback and
     * creates the IWXAPI with two arguments. A resulting onResp therefore reports to whatever
     * callback is currently in the field.
     */
    private void launchMiniProgram(Context mContext, String mAppId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Overwrites any pending callback and opens the mini program named by originId at path. The
     * result returns through the type-19 branches in onResp with status 1, 3 or 2 and an empty
     * string.
     */
    public static void launchMiniProgram(Context mContext, String mAppId, String originId, String path, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, mAppId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
