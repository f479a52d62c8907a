/*
 * Receives WeChat SDK results for login authorization, sharing and mini program launches, and also
 * sends the login and mini program requests. The static weChatBind and public launchMiniProgram
 * put the caller's WeChatCallback in a static field and send a request through IWXAPI. WeChat then
 * starts this activity, onCreate passes its intent to the SDK, and onResp reports the outcome
 * through the stored field before finishing. Nearly every callback call is skipped when no
 * callback is stored; the authorization success branch instead runs inside a try block.
 */
package com.renrevik.tp.wxapi;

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
 * 微信授权登录返回结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared between the static request methods and the activity instance WeChat creates later;
     * each request overwrites it, so only the newest caller hears the result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle arg0) {
        // The app id is read from the wx_appid resource rather than from the id given to
        // weChatBind.
        IWXAPI wxapi =  WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxapi.handleIntent(getIntent(), this);
        super.onCreate(arg0);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Cases exist only for errCode -4, -2 and 0; any other code skips every callback and just
        // finishes.
        switch (resp.errCode) {
            // Status codes passed to the callback here are 2 for denial, 3 for cancellation and 1
            // for success; share responses only toast.
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4 拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Example: a login response with errCode -2 shows "授权取消" and calls back(3, "授权取消") if
            // a callback is stored.
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2 取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK: //0 授权成功
                if (resp instanceof SendAuth.Resp) {
                    // The other branches skip a null weChatCallback, so finish() still runs.
                    try {
                        // An exception from the toast, the log or the callback is printed and
                        // swallowed by the surrounding catch.
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // 回调授权 code
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (resp.getType() == 19) {
                    // 微信小程序返回
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }

        // The activity closes after every response, matched or not.
        finish();
    }

    /**
     * 授权登陆
     * @param context
     * @param wechat_app_id 微信AppID
     * @param mWeChatCallback 返回CODE
     */
    public static void weChatBind(Context context, String wechat_app_id, WeChatCallback mWeChatCallback) {
        // Must be assigned before sendReq, since the result comes back to a separate activity
        // instance that only sees this static field.
        weChatCallback = mWeChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, wechat_app_id, true);
        // The request below uses the snsapi_userinfo scope and a fixed state string that onResp
        // never compares; on success the auth code is passed as the message of back(1, code).
        wxapi.registerApp(wechat_app_id);

        //构造授权请求对象
        SendAuth.Req req = new SendAuth.Req();
        //设置应用权限作用域为获取用户信息
        req.scope = "snsapi_userinfo";
        //设置应用状态
        req.state = "diandi_wx_login";
        //调用微信的授权页面
        wxapi.sendReq(req);
    }

    /**
     * Same request as the public overload but without touching weChatCallback, so results reach
     * whatever callback was stored before.
     */
    private void launchMiniProgram(Context context, String wechat_app_id, String originId, String uri) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechat_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //调用Wexin.SDK 接口
        req.userName = originId;
        req.path = uri;
        // miniprogramType is always 0 here, path is used as given, and the API is not registered
        // before sending.
        req.miniprogramType = 0;
        api.sendReq(req);
    }

    /**
     * Stores the callback, then requests the mini program with userName set to originId and path
     * set to uri; results that reach onResp go to this callback.
     */
    public static void launchMiniProgram(Context context, String wechat_app_id, String originId, String uri, WeChatCallback mWeChatCallback) {
        weChatCallback = mWeChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wechat_app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //调用Wexin.SDK 接口
        req.userName = originId;
        req.path = uri;
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
