/*
 * Handles the replies to login, share and mini-program launch requests made through the WeChat
 * open SDK, and passes them to one static callback. The static helpers store the caller's
 * WeChatCallback in the shared field, then send the request. The SDK later starts this activity.
 * Its onCreate hands the intent to handleIntent, which calls onResp. onResp turns the reply code
 * into a status (1 success, 2 denied, 3 cancelled), shows a toast for login and share, and then
 * finishes. Because there is only one static field, starting a new request replaces the callback
 * of any request still waiting.
 */
package com.welmevo.oem.wxapi;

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
     * Set by weChatBind or launchMiniProgram before the request is sent; onResp skips it when it
     * is null.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from the wx_appid string resource. handleIntent reads the intent that
        // started this activity and calls onReq or onResp on this object.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        // No layout is set, so this activity shows nothing of its own; it exists only to receive
        // the reply.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from the client are only logged, never answered.
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+ baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Inside each code, the reply type picks the branch: SendAuth.Resp is login,
        // SendMessageToWX.Resp is a share, and the launch-mini-program command type is a mini
        // program. Shares only show a toast and never reach the callback.
        switch (resp.errCode) {
            // A denied login passes status 2 with its text. A denied mini-program launch passes 2
            // with an empty string.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            // Cancel follows the same pattern as denial, with status 3.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The login reply carries the authorization code, which is passed on as
                        // the message with status 1.
                        if (weChatCallback != null) weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // A successful mini-program launch passes status 1 with an empty message.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            // Any other error code gets no toast and no callback, and the activity just finishes.
            default:
                break;
        }
        // Finishing after the reply is handled keeps the entry activity off the back stack.
        finish();
    }

    public static void weChatBind(Context context, String key, WeChatCallback cb) {
        weChatCallback = cb;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, key, true);
        // The key is registered with the client before sendReq. The snsapi_userinfo scope asks for
        // a code that covers user info, and the state value comes back in the reply.
        wxapi.registerApp(key);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * Builds the same request as the public overload but leaves weChatCallback alone, so any
     * result goes to whatever callback an earlier request stored.
     */
    private void launchMiniProgram(Context context, String appId, String useName, String path){
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = useName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 调起小程序
     * @param appId 微信分配的appId
     * @param useName 用户名（原始id）
     * @param path 路径
     */
    public static void launchMiniProgram(Context context, String appId, String useName, String path, WeChatCallback cb){
        // The callback must be stored before sendReq, because the result arrives in a new activity
        // instance that can only reach this static field.
        weChatCallback = cb;
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = useName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
