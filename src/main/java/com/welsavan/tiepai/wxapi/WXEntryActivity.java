/*
 * Sends WeChat login and mini-program requests and turns WeChat's replies into toasts and callback
 * codes. A static entry point stores the callback, builds an SDK request and sends it. When WeChat
 * returns, onCreate passes the intent to the SDK, and onResp maps success, cancel and denial to 1,
 * 3 and 2 for login and mini-program replies. Share replies only produce a toast. Every reply ends
 * with finish.
 */
package com.welsavan.tiepai.wxapi;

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
 * 微信登录，第三方分享
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every caller: the login and mini-program entry points overwrite it, and onResp
     * reads it without a null check except on a login cancel, so a response arriving before
     * either entry point ran throws.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Checks WeChat's signature and uses the wx_appid resource, not the id passed to the entry
        // points.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Dispatches the delivered intent to onReq or onResp of this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are only logged, and this path does not close the
        // activity.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {

        // The outer switch picks the result and the inner checks pick the kind of reply; any
        // unlisted error code skips every branch.
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_OK:{
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Only this call is inside the try, so an exception thrown here is printed
                        // rather than propagated.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // Mini-program replies are matched by command type; success passes 1 and an
                    // empty string.
                    weChatCallback.back(1,"");
                }
                break;
            }

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel sends 3 with the toast text, which lets callers tell it apart from a
                    // denial (2).
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial sends code 2 with the toast text.
                    weChatCallback.back(2, "拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(2, "");
                }
                break;
        }

        // Runs after every branch, so each reply closes the activity.
        finish();
    }

    /**
     * @param appid       应用id
     * @param callback    返回
     */
    public static void weChatBind(Context activity, String appid, WeChatCallback callback) {

        // Set before sending so onResp finds it when the login reply arrives; any later
        // entry-point call replaces it.
        weChatCallback = callback;

        final IWXAPI api = WXAPIFactory.createWXAPI(activity, appid, true);

        // Registers the app id with WeChat before the request is sent.
        api.registerApp(appid);

        final SendAuth.Req req = new SendAuth.Req();

        // Requests user-info access; on success the authorization code reaches the callback with
        // code 1.
        req.scope = "snsapi_userinfo";

        // Returned unchanged by WeChat in the reply; onResp reads only the code.
        req.state = "diandi_wx_login";

        api.sendReq(req);
    }

    /**
     * Sends the same launch request as the public overload without storing a callback, so onResp
     * reports to the callback already stored.
     */
    private void launchMiniProgram(Context activity, String appId, String originId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the release build at the given path.
     */
    public static void launchMiniProgram(Context activity, String appId, String originId, String path,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        //可选打开 开发版，体验版和正式版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
