/*
 * Handles what WeChat sends back after a login authorization, a share or a mini-program launch,
 * and starts the login and mini-program requests. weChatBind and the public launchMiniProgram save
 * the caller's WeChatCallback in a static field and then send their request through a fresh
 * IWXAPI. When WeChat's result intent opens this activity, onCreate passes it to the SDK, which
 * invokes onResp. onResp maps the result to a status number for the saved callback, shows a toast
 * for auth and share results, and always finishes the activity.
 */
package com.welrivel.oem.wxapi;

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

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    protected void onCreate(Bundle savedInstanceState) {
        // Creates an IWXAPI for the wx_appid resource and lets it decode the launching intent,
        // which triggers the onReq or onResp callback below.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Switches on the SDK error code: success sends status 1, user cancel sends 3 and denial
        // sends 2. Codes not listed fall to default and only close the activity.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Hands the login response's authorization code to the callback as back(1,
                        // code); an exception from any step in this block is printed and does not
                        // stop finish().
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results forward only the status number, with an empty string as
                    // data.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // weChatCallback may be null here, e.g. after process recreation.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享取消
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // The mini-program branch calls the callback without the null check used by
                    // the auth branch above.
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The same null check as in the cancel branch applies to the denied
                    // authorization result.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // 分享拒绝
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            default:

                break;
        }
        // Reached after every response, so one result always ends this activity.
        finish();
    }

    /**
     * Shared state between the static starters and onResp in a separate activity instance; each
     * starter call replaces the previously saved callback.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Saves the callback, registers wx_appid with WeChat and sends a SendAuth request; its answer
     * later comes back through onResp.
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback back) {
        weChatCallback = back;
        final IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);
        final SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info authorization scope and sends a fixed state string with the
        // request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    //小程序启动
    private void launchMiniProgram(Context context, String APPID, String ID, String path) {
        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPID);

        // Opens the release version of the mini program whose id is ID at the given path; no
        // callback is saved by this overload.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ID; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

    /**
     * 微信小程序启动入口
     *
     * @param ID          小程序id
     * @param path        小程序路径
     * @param weChatCallback 小程序回调
     */
    public static void launchMiniProgram(Context context, String APPID, String ID, String path,WeChatCallback weChatCallback) {
        // Saved first, so that the launch result delivered to onResp as
        // COMMAND_LAUNCH_WX_MINIPROGRAM goes to this caller.
        WXEntryActivity.weChatCallback = weChatCallback;
        //通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPID);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ID; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);
    }

}
