/*
 * Relays WeChat login, share and mini-program results to the app through one static callback.
 * weChatBind or launchMiniProgram stores the caller's WeChatCallback and sends a request to
 * WeChat. When WeChat returns, it starts this activity, and onCreate passes the intent to the SDK,
 * which calls onResp. onResp maps the result to a status, calls the stored callback where a branch
 * does so, and finishes. A starter therefore has to run before the result comes back.
 */
package com.bramerio.tiepai.wxapi;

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
     * Shared by the static starters and the activity instance WeChat starts. Each starter
     * overwrites it, so a result reaches only the most recent caller.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent decodes the intent WeChat started this activity with and calls onReq or
        // onResp on this object.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, getString (R.string.wx_appid), true);
        iwxapi.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // An errCode outside the three cases below matches nothing: no toast and no callback,
        // though finish still runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Status 1 for success, 3 for cancel and 2 for denial, consistent across login and
                // mini-program results. Only the login branch is wrapped in try, so a null
                // callback is caught here; the mini-program branch below skips a null callback.
                if (resp instanceof SendAuth.Resp) {
                    // Besides the callback, the try also covers the toast, so an exception from
                    // either is printed and flow continues to finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The login authorization code is handed over as the callback's message
                        // string, e.g. back(1, code).
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else if(resp instanceof SendMessageToWX.Resp){
                    // Share results only show a toast in every case below; they never reach the
                    // callback.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3, "授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Runs after every branch, so this activity closes once it has relayed one response.
        this.finish();
    }


    /**
     * 微信登录
     * @param context
     * @param wxId
     * @param weChatCallback
     */
    public static void weChatBind(Context context,String wxId, WeChatCallback weChatCallback){
        // Set before sendReq so the callback is ready when WeChat's answer reaches onResp.
        WXEntryActivity.weChatCallback=weChatCallback;
        //初始化微信api
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId, true);
        //注册微信id
        api.registerApp(wxId);
        //发送授权
        final SendAuth.Req req = new SendAuth.Req();
        //获取个人基本信息权限
        req.scope = SCOPE;
        // STATE goes out unchanged with each login request; onResp never reads it back.
        req.state = STATE;
        //发送授权请求
        api.sendReq(req);
    }

    //scope 应用授权作用域，获取用户个人信息
    private static final String SCOPE = "snsapi_userinfo";
    private static final String STATE = "diandi_wx_login";


    private void launchMiniProgram( Context context,String appId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径
        req.miniprogramType =WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);//拉取小程序
    }


    /**
     * Asks WeChat for the release build of the mini program. The answer reaches onResp, which
     * recognises it by getType and reports status 1, 3 or 2 with an empty message.
     */
    public static void launchMiniProgram(Context context, String appId, String userName,
                                         String path, WeChatCallback weChatCallback) {

        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context,appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;//拉起小程序页面的可带参路径
        req.miniprogramType =WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 打开正式版
        api.sendReq(req);//拉取小程序


    }


}
