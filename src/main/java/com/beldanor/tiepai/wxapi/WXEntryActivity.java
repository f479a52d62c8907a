/*
 * Starts WeChat login and mini-program launches from static helpers, and receives their results
 * when WeChat starts this activity with a response intent. weChatBind stores the caller's callback
 * and a fresh random state string in static fields before it sends the auth request. That way the
 * later activity instance, which holds no reference to the caller, can check the returned state
 * and deliver the code. onCreate hands the launching intent to the SDK, which calls onResp. onResp
 * turns the error code and response kind into a result code for the callback (1 success, 3 cancel,
 * 2 denied), shows a toast for login and share results, and then finishes; share results produce
 * only a toast.
 */
package com.beldanor.tiepai.wxapi;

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

/**
 * @Description: 用于处理微信授权、分享和小程序的回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Static so the login, share and mini-program entry points can hand a callback to the activity
     * instance WeChat starts later. Each weChatBind or launchMiniProgram call replaces it; onResp
     * dereferences it without a null check except for a cancelled login.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Created once when the class loads and reused for every login request's state.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * State sent with the pending login request. onResp accepts a SendAuth success only when the
     * returned state equals this value. It is null when no login is pending, so any auth success
     * that arrives then is treated as a mismatch.
     */
    private static String authState;

    /**
     * Turns 16 random bytes into a 32-character lowercase hex string, two digits per byte; for
     * example, byte -1 formats as "ff" and byte 10 as "0a".
     */
    private static String newAuthState() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // handleIntent reads the response WeChat put into the launching intent and dispatches it
        // to onReq or onResp with this activity as the handler.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(this.getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat sends to the app are only logged.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Error codes other than these three match no case, so the callback is not called; the
        // activity still finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //用户同意
                if (resp instanceof SendAuth.Resp) {
                    // Exceptions in the login branch are caught and printed, so control still
                    // reaches finish().
                    try {
                        SendAuth.Resp authResp = (SendAuth.Resp) resp;
                        String expectedState = authState;
                        // A missing pending state or a different returned state drops the
                        // response. Nothing is passed to the callback and authState stays set; for
                        // example, a returned null state never matches.
                        if (expectedState == null || !expectedState.equals(authResp.state)) {
                            LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                        } else {
                            // Cleared before the code is delivered, so a repeated response
                            // carrying the same state fails the check above.
                            authState = null;
                            ToastHelper.INSTANCE.shortToast(this, "授权成功");
                            LogHelper.INSTANCE.i("data===", "===onResp===code received");
                            // Result code 1 carries the authorization code as the message.
                            weChatCallback.back(1, authResp.code);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(1, "");
                }

                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) {
                        weChatCallback.back(3, "授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // A denied login reports 2 with the denial text.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // The activity exists only to receive this one response, so it closes after any outcome.
        finish();
    }

    /**
     * 开始微信登录
     *
     * @param context      上下文
     * @param appId        申请的appId
     * @param weChatCallback 授权结果回调
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Stored before sendReq so it is in place when the response activity starts. A second call
        // before the first answer replaces both the callback and authState, so the earlier
        // response then fails the state check.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        authState = newAuthState();
        req.state = authState;
        api.sendReq(req);
    }
    /**
     * Sends the same mini-program request as the public overload but leaves weChatCallback
     * unchanged, so the result goes to whichever callback was stored last.
     */
    private void launchMiniProgram(Context context,String pId ,String userName,String path){
        //pId开发者的正式appid
        IWXAPI api = WXAPIFactory.createWXAPI(context, pId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
    /**
     * 拉起微信小程序
     *
     * @param context      上下文
     * @param pId        开发者的正式appid
     * @param weChatCallback 小程序结果回调
     */
    public static void launchMiniProgram(Context context,String pId ,String userName,String path, WeChatCallback weChatCallback) {
        // Must be set before sendReq, because onResp calls it for every mini-program result code
        // it handles.
        WXEntryActivity.weChatCallback = weChatCallback;
        //pId开发者的正式appid
        IWXAPI api = WXAPIFactory.createWXAPI(context, pId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
        api.sendReq(req);
    }
}
