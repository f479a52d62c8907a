/*
 * Handles WeChat login and mini program launches through the WeChat Open SDK, in two phases joined
 * by a static callback field. First a caller runs weChatBind or the static launchMiniProgram,
 * which store the callback and send the request. Later WeChat starts this activity: onCreate lets
 * the SDK parse the intent, and onResp calls back only when a callback was stored. Share responses
 * reach onResp too, but they only show a toast. Every handled response ends with finish().
 */
package com.calnedor.oem.wxapi;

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
     * Set by weChatBind and the static launchMiniProgram before each request; onResp skips it
     * while it is null, so a login or mini program result arriving before either call only
     * closes the activity.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from resources, not from the appid passed to the static methods; the
        // true flag turns on signature checking. handleIntent dispatches to onReq or onResp before
        // super.onCreate runs, and since no layout is set the activity has no visible content.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests that start from WeChat are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // The result code picks the case, and the response kind picks the branch: login
        // (SendAuth.Resp), share (SendMessageToWX.Resp) or mini program (type
        // COMMAND_LAUNCH_WX_MINIPROGRAM). The callback receives 1 for success, 2 for denied and 3
        // for cancelled, plus the auth code on a successful login. Other result codes fall through
        // the switch straight to finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://拒绝授权
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2,  "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://授权取消
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3,  "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://授权成功
                if (resp instanceof SendAuth.Resp){
                    // A throw from the toast or callback is caught and printed here, so finish()
                    // below still runs.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="+((SendAuth.Resp) resp).code);
                        if (weChatCallback != null) weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(1,  "");
                }
                break;
        }
        // Closes the activity after any response, matched or not.
        finish();
    }

    /**
     * 微信绑定
     *
     * @param context
     */
    public static void weChatBind(Context context, String appid, WeChatCallback weChatCallback) {
        // Set before sendReq because the result arrives in a separate activity instance that can
        // only see static state; a later request replaces this callback.
        WXEntryActivity.weChatCallback = weChatCallback;
        // registerApp registers the id with WeChat before sending. scope snsapi_userinfo asks for
        // user info authorization, and the fixed state string comes back with WeChat's response.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, true);
        api.registerApp(appid);
        SendAuth.Req auth = new SendAuth.Req();
        auth.scope = "snsapi_userinfo";
        auth.state = "diandi_wx_login";
        api.sendReq(auth);
    }

    /**
     * 拉起微信小程序
     * @param context
     * @param appid
     * @param userName
     * @param path
     */
    private void launchMiniProgram(Context context, String appid, String userName, String path) {
        // Sends the same release-version request as the static overload but leaves weChatCallback
        // unchanged, so any result goes to the callback stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 拉起微信小程序
     *  @param context
     * @param appid 应用id
     * @param userName 填小程序原始id
     * @param path 拉起小程序页面的可带参路径，不填默认拉起小程序首页
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this uses no signature flag and no registerApp call before sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
