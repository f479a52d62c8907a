/*
 * Sends WeChat login and mini program launch requests and handles WeChat's replies to them and to
 * shares. A static starter saves a WeChatCallback and sends the request. When WeChat returns, it
 * opens this activity, whose onCreate passes the intent to the SDK, and the SDK calls onResp.
 * onResp turns login and mini program outcomes into codes (1 success, 2 denied, 3 cancelled) for
 * the saved callback, toasts login and share outcomes, and finishes. The reply can only reach the
 * caller if a starter stored its callback first.
 */
package com.solvomex.tiepai.wxapi;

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
     * Set by weChatBind or the public launchMiniProgram before a request is sent, and read in
     * onResp. Each new request overwrites it. If it is still null when a successful mini program
     * result arrives, onResp throws.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id is read from resources, and the true flag enables the SDK's signature check.
        IWXAPI api = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid),true);
        // The SDK parses the reply in the intent and calls back into onReq or onResp.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===","===onReq===req:"+baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Only denied, cancelled and OK are handled. Any other code, such as a send failure, skips
        // the callback and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: {//用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // On these denied and cancelled paths the callback is only called when one is
                    // set, so an unset field just leaves the toast.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share outcomes are shown to the user but never passed to the callback.
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // Mini program replies are matched on response type, not class, and carry an
                    // empty message.
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: {//用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
            }
            break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {//授权
                    // Exceptions here, including any from the callback, are caught and printed, so
                    // the activity still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code received");
                        // Passes code 1 with the authorization code WeChat returned for the login.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {//分享
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//小程序
                    weChatCallback.back(1,"");
                }
                break;
        }
        // Runs after every reply because this activity shows nothing and exists only to take the
        // result.
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind( Context context, String appId, WeChatCallback weChatCallback) {
        // Assigned before sendReq so that onResp can find it when WeChat answers.
        WXEntryActivity.weChatCallback=weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // Registers the app id with WeChat so that the request is accepted.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }
    /**
     * 唤起微信小程序
     */

    private void launchMiniProgram(Context context,String appId,String userName,String path){
        // Same request as the public overload, but the stored callback is left as it was.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 唤起微信小程序
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path,WeChatCallback weChatCallback){
        WXEntryActivity.weChatCallback=weChatCallback;
        // Creates the API without the signature-check flag and without calling registerApp, unlike
        // weChatBind.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
