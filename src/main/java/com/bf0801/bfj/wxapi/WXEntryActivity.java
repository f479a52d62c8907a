/*
 * Starts WeChat login authorization and mini-program launches, and turns the responses WeChat
 * delivers back into toasts and calls on one shared static callback. The static starters store the
 * caller's callback in weChatCallback and send a request. WeChat then opens this activity, and
 * onCreate hands the intent to the SDK, which runs onReq or onResp. For login, weChatBind also
 * stores a random state string in authState. onResp passes the returned code on only when the
 * response carries that same state, and it clears the stored state first so it can match only
 * once. onResp always ends with finish(), so each delivery closes the activity again.
 */
package com.bf0801.bfj.wxapi;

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
     * Shared by every starter in this class, so whichever of weChatBind or the public
     * launchMiniProgram ran last decides who receives the next result.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //接收到分享以及登录的intent传递handleIntent方法，处理结果
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK checks the intent and dispatches the request or response it carries to onReq or
        // onResp on this activity.
        api.handleIntent(getIntent(), this);

        super.onCreate(savedInstanceState);
    }

    //微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    //发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Callback codes are 1 for success, 2 for denied and 3 for user cancel. Any other error
        // code sends nothing and goes straight to finish().
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // authState is read and cleared before the compare, so the first login
                    // response uses up the stored state even when it does not match, and a later
                    // response finds null and is dropped. Example: after weChatBind stored STATE +
                    // "_" + a UUID, a response whose state is plain STATE breaks here with no
                    // callback and no toast.
                    String expectedState = authState;
                    authState = null;
                    if (expectedState == null || !expectedState.equals(((SendAuth.Resp) baseResp).state)) {
                        break;
                    }
                    try {
                        //获取微信传回的code
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The authorization code reaches the caller as the string argument. An
                        // exception thrown by the callback is caught and printed, so finish()
                        // still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) baseResp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast, and the callback is not called for them.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results carry an empty string and are matched by response type
                    // rather than by response class.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;
            default:
                break;
        }

        finish();
    }

    /**
     * 微信登录绑定
     */
    public static void weChatBind(Context context, String wxappid, WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxappid, true);
        api.registerApp(wxappid);
        // The callback and authState are set before sendReq, so both are in place when WeChat
        // opens this activity with the reply.
        SendAuth.Req req = new SendAuth.Req();
        //作用域 应用授权作用域（必要）
        req.scope = SCOPE;
        //唯一性的状态码，在回调是会携带参数返回
        authState = STATE + "_" + UUID.randomUUID().toString();
        req.state = authState;
        // The state value is generated per request and checked once in onResp before the code is
        // passed on.
        api.sendReq(req);
    }

    /**
     * 跳转到微信小程序
     */
    private void launchMiniProgram(Context context, String wxappid, String originId, String path) {
        // Unlike the public overload, this one leaves weChatCallback unchanged, so a result for it
        // reaches whatever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxappid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 跳转到微信小程序
     */
    public static void launchMiniProgram(Context context, String wxappid, String originId, String path, WeChatCallback callback) {
        WXEntryActivity.weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxappid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = originId; // 填小程序原始id
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    private static final String SCOPE = "snsapi_userinfo";
    private static final String STATE = "diandi_wx_login";
    /**
     * Holds the state of the single login request in flight. A new weChatBind replaces it, so only
     * the latest request's response can match.
     */
    private static String authState;
}
