/*
 * Runs WeChat login and mini-program launches and receives their replies. A static starter stores
 * the caller's WeChatCallback and sends a request through the WeChat SDK. WeChat then opens this
 * activity, where onCreate passes the intent to the SDK and onResp maps the reply to callback code
 * 1 for success, 2 for denied and 3 for cancelled. Share replies only show a toast. Most callback
 * calls are null-checked, so a reply that arrives with no stored callback shows its toast and the
 * activity finishes.
 */
package com.zalvotec.tiepai.wxapi;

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
import com.utils.LogHelper;
import com.utils.ToastHelper;

/**
 * 微信授权、分享及小程序回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the static starters can hand a callback to the instance the SDK creates; the
     * latest call overwrites any earlier one, and it is null after a process restart.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, not from any starter argument. The
        // true argument asks the SDK to check WeChat's signature.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Delivers the request or reply carried by the launching intent to onReq or onResp below.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+baseResp.errCode+",resp.errStr="+baseResp.errStr);
        // ERR_COMM, ERR_UNSUPPORT and unknown codes give no toast and no callback; after the
        // switch the activity finishes in all of these cases.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_COMM:
                // 一般错误
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // 拒绝授权
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // 用户取消
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                // 成功
                if (baseResp instanceof SendAuth.Resp) {
                    // This branch calls the callback without a null check. If no callback is
                    // stored, the exception is caught and printed after the toast has shown, and
                    // finish below still runs. On success the callback receives code 1 and the
                    // authorization code WeChat returned, not a message.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="+((SendAuth.Resp) baseResp).code);
                        weChatCallback.back(1,((SendAuth.Resp) baseResp).code);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            default:
                break;
        }
        finish();
    }

    /**
     * Stores wcb before sending so the instance WeChat opens later can reach it; a later call
     * replaces it. The request asks for scope snsapi_userinfo and carries a fixed state that
     * onResp does not compare.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback wcb) {
        weChatCallback = wcb;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId, true);
        iwxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * Sends the same release-type request as the static overload but leaves weChatCallback
     * unchanged, so the reply goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId); //自己应用注册到微信的appid
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }

    /**
     * userName names the target mini program and path is the page to open in it. Unlike
     * weChatBind, this makes no registerApp call and no signature check.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback wcb) {
        weChatCallback = wcb;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appId); //自己应用注册到微信的appid
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }

}
