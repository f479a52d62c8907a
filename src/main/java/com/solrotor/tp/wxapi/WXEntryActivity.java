/*
 * Receives the WeChat results for login, sharing and mini-program launches, and reports them
 * through a static callback. weChatBind and the static launchMiniProgram store the caller's
 * WeChatCallback, then send their request through the WeChat SDK. When WeChat starts this
 * activity, onCreate passes the intent to the SDK, which calls onResp. onResp picks a toast and a
 * callback code from the error code and response type: 1 success, 2 denied, 3 cancelled. It then
 * finishes the activity, which has no layout of its own. A later request replaces the stored
 * callback, so results go to the most recent caller.
 */
package com.solrotor.tp.wxapi;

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
     * Set by weChatBind or launchMiniProgram before WeChat answers; onResp skips it when it is
     * null.
     */
    public static WeChatCallback weChatCallback;


    @Override
//通过WXAPIFactory工厂，获取IWXAPI的实例  
    protected void onCreate(Bundle savedInstanceState) {

        IWXAPI api;
        // The app id here comes from the wx_appid resource; the request methods instead take it as
        // a parameter.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Parses the launching intent and dispatches it to onReq or onResp of this handler.
        api.handleIntent(getIntent(), this);
//  将接收到的intent传递给handleIntent方法，并且让微信给回应结果

        super.onCreate(savedInstanceState);

    }


    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes outside the three cases below get neither a toast nor a callback, but finish still
        // runs after the switch.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://授权被拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // For a denied login the toast text is also sent as data with code 2; the null
                    // check lets a result arrive with no callback stored.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享到微信，被拒绝了
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { // 小程序回调；
                    // Mini-program results send an empty data string.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:  //取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享微信，用户取消了
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { // 小程序回调；
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:   //用户已同意授权
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is caught and printed, so the
                    // activity still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // The authorization code from the login response is the data sent with
                        // code 1.
                        final String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + code);
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    //分享微信，分享成功
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) { // 小程序回调；

                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
        }
        // Every response, handled or not, ends here, so this layout-less activity does not remain
        // on the back stack.
        this.finish();

    }

    /**
     * Starts a WeChat login. It stores the callback, registers appId, and sends an authorization
     * request with the snsapi_userinfo scope. onResp later reports code 1 with the auth code, or
     * code 2 or 3.
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {

        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);

    }

    /**
     * 启动微信小程序
     *
     * @param context  上下文
     * @param appId    应用ID
     * @param userName 小程序原始ID
     * @param path     拉起小程序页面的可带参路径
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // This overload stores no callback, so its result reaches whichever callback is currently
        // stored.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Always opens the release build of the mini-program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 启动微信小程序
     *
     * @param context  上下文
     * @param appId    应用ID
     * @param userName 小程序原始ID
     * @param path     拉起小程序页面的可带参路径
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback weChatCallback) {
        // Stores the callback before sending, so the mini-program branch of onResp can report 1, 2
        // or 3 with empty data. No registerApp call is made here.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
