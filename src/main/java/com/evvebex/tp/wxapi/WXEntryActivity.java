/*
 * Runs WeChat login and mini-program launches and receives their results. The static starters
 * store the caller's WeChatCallback in the shared static field, then send a request through a
 * newly created IWXAPI. When WeChat replies, the SDK opens this activity, onCreate passes the
 * intent on, and onResp maps the reply to a status (1 success, 2 denied, 3 cancelled) for the
 * stored callback before closing. Share results only show a toast. A starter must run before its
 * result arrives.
 */
package com.evvebex.tp.wxapi;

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
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Shared by every request this class starts; each starter overwrites it, so only the most
     * recent caller receives the next result. It is never cleared, and onResp checks it for null
     * only in the cancel and deny branches.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the wx_appid string resource, and true is the SDK's
        // signature-check flag. handleIntent parses the launch intent and routes it to onReq or
        // onResp of this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq req) {
        // Requests that come from WeChat are only logged; nothing is sent back.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        // errCode is checked first and the response type second, so any other code falls to
        // default and only closes the screen. Example: a denied login arrives as a SendAuth.Resp
        // with ERR_AUTH_DENIED; it shows a toast and calls back with 2 and the denial text.
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp){
                    try {
                        ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // On login success the callback receives the authorization code instead of
                        // a message. Anything thrown by the toast or the callback is printed and
                        // swallowed, so finish still runs.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp){
                    // Share results only show a toast; no callback is called for them.
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享成功");
                }else if (resp.getType() == 19){
                    // Type 19 responses carry no payload here, so the callback gets only the
                    // status and an empty string.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "授权取消");
                    // When no callback is stored, a cancelled result still shows its toast and
                    // closes the screen.
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享取消");
                }else if (resp.getType() == 19){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(WXEntryActivity.this, "分享拒绝");
                }else if (resp.getType() == 19){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        // Runs after every response, handled or not, so the activity closes once it has dispatched
        // the result.
        finish();
    }

    /**
     * 跳转微信授权登录
     */
    public static void weChatBind(Context context, String appid, WeChatCallback wxBack) {
        weChatCallback = wxBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context,appid,true);
        // Registers the app id with WeChat before the authorization request is sent.
        api.registerApp(appid);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; // 授权用户信息作用域, 用于微信登录
        // The state value goes out with the request; onResp does not compare it.
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 打开小程序
     */
    private void launchMiniProgram(Context context,String appid,String userName,String path) {
        // Unlike the static overload, this one stores no callback and passes no signature-check
        // flag, so its result goes to whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 打开小程序
     */
    public static void launchMiniProgram(Context context, String appid, String userName, String path, WeChatCallback wxBack) {
        // Storing the callback first lets onResp report the type 19 response to this caller.
        // Unlike weChatBind, this method does not call registerApp.
        weChatCallback = wxBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
