/*
 * Receives WeChat login and mini-program launch results and forwards them to a callback left in a
 * static field. A caller uses weChatBind or the static launchMiniProgram, which store the callback
 * and send a request through the WeChat SDK. When WeChat starts this activity, onCreate passes the
 * intent to the SDK, which calls onResp; onResp maps each error code and response kind to a toast
 * and a callback code (1 success, 2 denied, 3 cancelled). The activity finishes after every
 * response, so it acts only as a relay.
 */
package com.yc0214.yunc.wxapi;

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

    /**
     * One static slot shared by every instance; weChatBind and the static launchMiniProgram each
     * overwrite it, and onResp reads it for login and mini-program results only.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler uses the wx_appid string resource; handleIntent reads the intent WeChat sent
        // and calls onReq or onResp here.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {

        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Codes other than these three fall through the switch with no toast and no callback.
        // Example: ERR_AUTH_DENIED with a SendAuth.Resp ends in back(2, "拒绝授权").
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //0 成功
                if (baseResp instanceof SendAuth.Resp) {
                    // Any exception in the toast, log or callback is printed and swallowed, so
                    // finish() still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) baseResp).code);
                        // The auth code WeChat returns is the success message; the caller
                        // exchanges or uses it elsewhere.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Share outcomes stop at a toast; the callback is not called for them.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else {
                    // Mini-program launch results reach the callback with an empty message; other
                    // response types are ignored.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //-2 用户取消
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // Cancelled login reports code 3 and passes the toast text along.
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //-4 授权拒绝
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // Denied login reports code 2 with the toast text as its message.
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
        }
        // Closes the activity after every response, handled or not.
        finish();
    }

    /*
     * 监听wx授权登陆
     * @param context
     * @param wechatId   wechatId
     * @param weChatCallback
     */
    public static void weChatBind(Context context, String wechatId, WeChatCallback weChatCallback) {
        // Set before sendReq so the activity WeChat starts can find it when onResp runs.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI iwxapi = WXAPIFactory
                .createWXAPI(context,wechatId,true);
        // Registration uses wechatId, while onCreate builds its own handler from the wx_appid
        // resource.
        iwxapi.registerApp(wechatId);
        SendAuth.Req req = new SendAuth.Req();
        // The state string is the same fixed value for every login request.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * Builds the same release-type request as the static overload but does not touch the stored
     * callback, so any result goes to whichever callback was set earlier.
     */
    private void launchMiniProgram(Context context,String appid,String userName ,String path) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * @param context
     * @param appid  appid
     * @param userName    小程序原始id"gh_xxx"
     * @param path   拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path,WeChatCallback weChatCallback) {
        // A later mini-program response calls this callback with 1, 3 or 2 and an empty message
        // for success, cancel or denied.
        WXEntryActivity.weChatCallback = weChatCallback;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
