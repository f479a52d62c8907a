/*
 * Handles WeChat login authorisation, sharing and mini-program launches in both directions: static
 * methods send requests, and this activity receives the replies. A request method first stores the
 * caller's callback in weChatCallback, then sends the request through the SDK. When WeChat later
 * opens this activity, onCreate passes the intent to the SDK, which calls onResp. onResp turns the
 * reply into a toast and a status on the callback, then closes the screen. The statuses passed on
 * are 1 for success, 2 for denial and 3 for cancellation.
 */
package com.daltara.tiepai.wxapi;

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
     * Shared across the whole process: each request method overwrites it, so only the most recent
     * caller receives a result, and it must be set before WeChat replies or the reply is not
     * delivered.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is handled before super.onCreate, so onResp, including its finish call, runs
        // while the activity is still being created; the app id is read from the wx_appid string
        // resource.
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true)
                .handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged and get no reply.
        LogHelper.INSTANCE.i("data===" ,"===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===" ,"===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three error codes are handled; for any other code there is no toast and no
        // callback, but the screen still closes.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_AUTH_DENIED:{
                // Login and sharing replies are told apart by class, mini-program replies by their
                // type constant; sharing replies show a toast but never reach the callback.
                if(resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }
                else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }
                else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
            }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:{
                if(resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }
                else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
            }
                break;
            case BaseResp.ErrCode.ERR_OK:{
                // For a successful login the callback receives 1 and the authorisation code taken
                // from the SendAuth reply.
                if (resp instanceof SendAuth.Resp) {
                    String code = null;
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        code = ((SendAuth.Resp) resp).code;
                        // This branch has no null check; a null callback throws
                        // NullPointerException, which the catch prints, so finish still runs.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }

            }
                break;

        }
        // Runs after every reply, whatever its code, so this activity never stays on screen.
        finish();
    }

    /**
     * Stores the callback before sending, so the reply to this request reaches it. Registers the
     * app id with the SDK, then asks for a login with the snsapi_userinfo scope and a fixed state
     * string.
     */
    public static void weChatBind(Context mContext, String appId, com.pay.utils.WeChatCallback chatCallback){
        weChatCallback = chatCallback;
        IWXAPI WXapi = WXAPIFactory.createWXAPI(mContext, appId, true);
        WXapi.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        WXapi.sendReq(req);
    }

    /**
     * Sends the same request as the public overload below but leaves weChatCallback unchanged, so
     * its reply goes to whatever callback was stored last.
     */
    private void launchMiniProgram(Context mContext, String appId, String uesrName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = uesrName; // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the release build of the mini-program named by
     * uesrName at path; unlike weChatBind it does not call registerApp.
     */
    public static void launchMiniProgram(Context mContext, String appId, String uesrName, String path, com.pay.utils.WeChatCallback chatCallback) {
        weChatCallback = chatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = uesrName; // 填小程序原始id
        req.path = path;            //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
