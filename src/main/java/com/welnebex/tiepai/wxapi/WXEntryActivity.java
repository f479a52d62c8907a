/*
 * Handles WeChat SDK callbacks for login authorization, sharing and response type 19, and sends
 * login and mini-program requests. weChatBind and the public launchMiniProgram save the caller's
 * WeChatCallback in a static field before sending. When WeChat starts this activity, onCreate
 * passes the intent to the SDK, which calls onReq or onResp. onResp maps results to callback codes
 * 1, 2 or 3, shows toasts, and always finishes the activity. Login codes are forwarded only when
 * the reply's state equals the random value weChatBind stored, so weChatBind must precede the
 * reply.
 */
package com.welnebex.tiepai.wxapi;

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

import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * All request paths share this field, and each weChatBind or public launchMiniProgram call
     * overwrites it, so only the latest caller gets the results from onResp.
     */
    public static WeChatCallback weChatCallback;
    /**
     * Holds the state sent by the last weChatBind. onResp takes it and resets it to null, so a
     * value matches one login reply at most.
     */
    private static String authState;

    @Override
    protected void onCreate(Bundle intent) {
        // Built from the app id resource solely to dispatch the incoming intent to this activity's
        // onReq or onResp.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(intent);
    }

    @Override
    public void onReq(BaseReq req) {

        // Requests started from WeChat are logged and not answered.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode+",resp.errStr="+resp.errStr);
        // Only the denied, cancelled and OK codes lead to toasts or callbacks. Every other code
        // reaches default, and the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Callback code 2 reports a denial. Share responses get only a toast, and type 19
                // responses report with an empty message.
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }else if(resp.getType() == 19){
                    weChatCallback.back(2,"");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Callback code 3 reports a cancel, with the same split by response type as the
                // denial branch.
                if(resp instanceof SendAuth.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3,"授权取消");
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }else if(resp.getType() == 19){
                    weChatCallback.back(3,"");
                }

                break;
            case BaseResp.ErrCode.ERR_OK:
                if(resp instanceof SendAuth.Resp){
                    // The stored state is read and cleared before comparing. A repeated reply, or
                    // one with no earlier weChatBind, then fails the check.
                    String expectedState = authState;
                    authState = null;
                    if(expectedState == null || !expectedState.equals(((SendAuth.Resp)resp).state)){
                        // A mismatch writes only this log line and forwards no authorization code.
                        LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                    }else{
                        try{
                            ToastHelper.INSTANCE.shortToast(this, "授权成功");
                            LogHelper.INSTANCE.i("data===", "===onResp===code received");
                            // Code 1 passes WeChat's authorization code on. Exceptions thrown by
                            // the toast or the callback are caught and printed, so finish is still
                            // reached.
                            weChatCallback.back(1,((SendAuth.Resp)resp).code);
                        }catch (Exception e){e.printStackTrace();}
                    }
                }else if(resp instanceof SendMessageToWX.Resp){
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else if(resp.getType() == 19){
                    // A successful type 19 response reports code 1 and an empty message.
                    weChatCallback.back(1,"");
                }
                break;
            default:
                break;
        }
        // Runs after every response, unhandled codes included, so the activity does not remain
        // open.
        finish();
    }

    /**
     * 微信登录
     */
    public static void weChatBind(Context context,String appid,WeChatCallback CallBack) {
        weChatCallback = CallBack;
        final IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, appid, true); // 自己appId
        iwxapi.registerApp(appid);
        final SendAuth.Req req = new SendAuth.Req();
        // The state is generated and saved before sendReq, so the reply can be checked against it
        // in onResp.
        req.scope = "snsapi_userinfo";
        authState = newAuthState();
        req.state = authState;
        iwxapi.sendReq(req);
    }

    private static String newAuthState() {
        // 16 random bytes yield 32 lowercase hex characters. The 0xff mask maps each byte to 0 to
        // 255, so -1 becomes "ff" and 5 becomes "05".
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
    /**
     * Sends the same mini-program request as the public overload without touching the stored
     * callback.
     */
    private void launchMiniProgram(Context context,String appid,String originid,String page) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = originid; // 填小程序原始id
        launchMiniProgramReq.path = page;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        launchMiniProgramReq.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }
    public static void launchMiniProgram(Context context, String appid, String originid, String page, WeChatCallback CallBack){
        // The callback is overwritten before the request is sent, so replies handled in onResp
        // reach this caller.
        weChatCallback = CallBack;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
        WXLaunchMiniProgram.Req launchMiniProgramReq = new WXLaunchMiniProgram.Req();
        launchMiniProgramReq.userName = originid; // 填小程序原始id
        launchMiniProgramReq.path = page;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        launchMiniProgramReq.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(launchMiniProgramReq);
    }
}
