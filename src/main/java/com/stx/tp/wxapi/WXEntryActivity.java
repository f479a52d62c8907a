/*
 * Sends WeChat login and mini-program requests and receives their results. weChatBind or
 * launchMiniProgram stores the caller's callback in a static field, and weChatBind also records a
 * random state for the login. WeChat then starts this activity, whose onCreate hands the intent to
 * the SDK, which calls onResp. onResp maps each result to a toast and a callback code, then
 * finishes. A login success is passed on only when its state matches the recorded one, and that
 * state is cleared after one use.
 */
package com.stx.tp.wxapi;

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

import java.util.UUID;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by every request, so the latest caller hears the next result; onResp calls it with no
     * null check, so weChatBind or launchMiniProgram must run before a login or mini-program
     * result arrives.
     */
    public static WeChatCallback weChatCallback;
    /** State of the login request in progress; a login response must echo it to be accepted. */
    private static String pendingLoginState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent parses the result WeChat put in the launching intent and calls onReq or
        // onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // The callback codes come from this switch: 1 for success, 2 for denied, 3 for cancelled.
        // Other error codes match no case and get no callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){//小程序
                        weChatCallback.back(2,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){//小程序
                        weChatCallback.back(3,"");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp){
                    // A mismatch breaks out of the switch, not the method, so no toast or callback
                    // happens but finish still runs. Only this success path checks the state;
                    // denied and cancelled login responses reach the callback either way.
                    if (pendingLoginState == null || !pendingLoginState.equals(((SendAuth.Resp) resp).state)){
                        LogHelper.INSTANCE.i("data===","===onResp===login state mismatch");
                        break;
                    }
                    // Clearing it means a second delivery of the same response finds null and is
                    // dropped.
                    pendingLoginState = null;
                    try {
                            ToastHelper.INSTANCE.shortToast(this,"授权成功");
                            LogHelper.INSTANCE.i("data===","===onResp===code received");
                            // The callback gets code 1 with WeChat's login code as the message; an
                            // exception from the callback is caught, so finish still runs.
                            weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else if (resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){//小程序
                        weChatCallback.back(1,"");
                    }
                }
                break;
        }
        // Closes the activity after each response.
        finish();
    }

    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat echoes the state back; onResp accepts a login code only when it matches.
        req.state = "diandi_wx_login_" + UUID.randomUUID().toString();
        // Recorded before sendReq, so it is in place when the response arrives. A later weChatBind
        // replaces it, which leaves only the newest login able to succeed.
        pendingLoginState = req.state;
        api.sendReq(req);
    }
    /**
     * 小程序
     * @param context
     * @param appId
     * @param userName
     * @param path
     */
    private void launchMiniProgram(Context context,String appId,String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
    public static void launchMiniProgram(Context context, String appId, String userName, String path,
                                         WeChatCallback weChatCallback) {
        // Stores the callback and opens the release build of the mini-program at the given
        // original id and path; its result reaches onResp by the mini-program launch type.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
