/*
 * Handles the replies to WeChat login, share and mini-program requests. weChatBind and the static
 * launchMiniProgram send a request and store the caller's WeChatCallback in a static field. When
 * WeChat opens this activity, onCreate passes the intent to the SDK, which calls onResp. onResp
 * turns the outcome into callback code 1 (success), 2 (denied) or 3 (cancelled) and then finishes.
 * A login also stores a random state that onResp consumes once and must match before the code is
 * passed on; share replies only show a toast.
 */
package com.pelrabex.oem.wxapi;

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

import java.security.SecureRandom;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared by the start methods and onResp. The request started last owns it, and it must be set
     * before WeChat sends a reply.
     */
    public static  WeChatCallback weChatCallback;
    /**
     * Holds the random value from the last weChatBind. onResp reads it and clears it, so each
     * value matches at most one login reply.
     */
    private static String authState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK parses the launching intent and sends any reply to onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Only three error codes are handled. Any other code calls no callback, but the activity
        // still finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    weChatCallback.back(2,"拒绝授权");
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else   if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(2,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消授权
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    weChatCallback.back(3,"授权取消");
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else   if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                //用户同意授权
                if (resp instanceof SendAuth.Resp) {
                    // It is cleared before the compare, so a repeated or late reply finds null and
                    // is rejected.
                    String expectedState = authState;
                    authState = null;
                    // On a mismatch, or when no login is pending, only a log line is written and
                    // the callback is not called.
                    if (expectedState != null && expectedState.equals(((SendAuth.Resp) resp).state)) {
                        // The catch keeps a callback that throws from skipping finish() below.
                        try {
                            ToastHelper.INSTANCE.shortToast(this, "授权成功");
                            LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                            weChatCallback.back(1,((SendAuth.Resp) resp).code);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                    }
                }else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }
                //返回 ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM
                else   if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    weChatCallback.back(1,"");
                }
                break;
            default:
                break;
        }
        // Closes the activity after any error code, handled or not.
        finish();
    }

    public static void weChatBind(Context context, String wx_appId, WeChatCallback wxCallback){
        weChatCallback=wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appId, true);
        api.registerApp(wx_appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A fresh state is stored before sending, so onResp can check that the reply belongs to
        // this request.
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }

    /**
     * Returns 32 lowercase hex characters built from 16 SecureRandom bytes. %02x formats a byte as
     * unsigned, so byte -1 gives "ff" and byte 10 gives "0a".
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }


    /**
     * Builds the same release mini-program request as the static overload but leaves
     * weChatCallback as it is.
     */
    private void launchMiniProgram(Context context,String app_id,String userName,String model) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = model;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /**
     * The reply comes back through onResp as code 1, 2 or 3 with an empty message.
     */
    public static void launchMiniProgram(Context context,String app_id,String userName,String model,WeChatCallback wxCallback) {
        weChatCallback=wxCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, app_id);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = model;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
