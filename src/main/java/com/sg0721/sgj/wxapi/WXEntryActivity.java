/*
 * Handles WeChat OpenSDK login, share and mini-program responses for the sg0721 package. The
 * static weChatBind and launchMiniProgram methods save the caller's WeChatCallback in a static
 * field and send a request through IWXAPI. The SDK later starts this activity, and onCreate passes
 * the intent back to the SDK so that it calls onResp. onResp turns the error code and response
 * kind into a toast and, for login and mini-program results, a callback status (1 success, 2
 * denied, 3 cancelled), then finishes. Because the callback is static, each new request replaces
 * the one saved by the previous request.
 */
package com.sg0721.sgj.wxapi;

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

/*
 * 微信登录
 * */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set just before sendReq so it is in place when the response reaches onResp in a separate
     * activity instance. It stays referenced after the flow ends, until the next request
     * overwrites it.
     */
    public static WeChatCallback weChatCallback; //回调接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The app id here comes from the wx_appid string resource, not from the id given to
        // weChatBind. handleIntent parses the launching intent and dispatches a carried response
        // to onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Branches on the result first and then on the response kind: login (SendAuth), share
        // (SendMessageToWX) or mini-program launch. Any other error code falls through to default,
        // so no toast or callback fires for it.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://成功
                if (resp instanceof SendAuth.Resp) {//登录（获取code）和获取个人信息（获取token）都有可能产生回调
                    try {
                        // The authorization code is passed to the callback unchanged, with status
                        // 1.
                        String code = ((SendAuth.Resp) resp).code;
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        // Only this branch is wrapped in try, so a missing callback here is
                        // swallowed; the other callback calls below check weChatCallback for
                        // null first.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享回调
                    // Share results only show a toast; no branch calls the callback for a share.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//打开小程序
                    // A mini-program launch reports status 1 with an empty string as its payload.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                if (resp instanceof SendAuth.Resp) {//登录（获取code）和获取个人信息（获取token）都有可能产生回调
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel maps to status 3 and denial (below) to 2, so a caller can tell the
                    // two apart by number alone.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享回调
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝授权
                if (resp instanceof SendAuth.Resp) {//登录（获取code）和获取个人信息（获取token）都有可能产生回调
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {//分享回调
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Runs after every response, including unmatched codes, so a handled response always
        // closes the activity.
        finish();
    }


    /**
     * @param activity
     * @param appId    微信的APPID
     * @param back     微信回调
     */
    public static void weChatBind(Context activity, String appId, WeChatCallback back) {
        // Stored before sending because the result comes back through a different object, the
        // activity the SDK starts, and not as a return value.
        weChatCallback = back;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        // Registers the given app id with the SDK before the login request goes out.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 应用授权作用域，如获取用户个人信息则填写snsapi_userinfo
        req.state = "diandi_wx_login"; // 用于保持请求和回调的状态，授权请求后原样带回给第三方
        api.sendReq(req);
    }


    private void launchMiniProgram(Context con, String WX_APP_ID, String username, String path) {

        IWXAPI api = WXAPIFactory.createWXAPI(con, WX_APP_ID); // 通过WXAPIFactory工厂，获取IWXAPI的实例

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = username; //小程序原始id
        req.path = path;          //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

        api.sendReq(req);
    }

    public static void launchMiniProgram(Context con, String WX_APP_ID, String username, String path, WeChatCallback back) {
        // Replaces any callback left by an earlier login or launch. Unlike weChatBind, this path
        // sends without calling registerApp first.
        weChatCallback = back;
        IWXAPI api = WXAPIFactory.createWXAPI(con, WX_APP_ID); // 通过WXAPIFactory工厂，获取IWXAPI的实例

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        req.userName = username; //小程序原始id
        req.path = path;          //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版

        // The SDK reports the outcome to onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM, where it
        // becomes status 1, 2 or 3.
        api.sendReq(req);
    }

}
