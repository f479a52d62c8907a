/*
 * Connects app code to WeChat's open SDK for login authorization and mini program launches, and
 * receives the replies WeChat sends back to this activity. The static entry points store the
 * caller's WeChatCallback in a static field and send the request. For authorization they also
 * store a fresh random state. When WeChat returns, onCreate hands the intent to the SDK, which
 * calls onResp. onResp matches the reply by type and error code, reports it to the stored
 * callback, and closes the activity.
 */
package com.elvaria.tp.wxapi;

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
     * Shared by every instance and replaced by each weChatBind or static launchMiniProgram call,
     * so a reply reaches only the caller that sent the latest request.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Holds the state sent with the pending authorization request. onResp accepts a SendAuth reply
     * only if its state equals this value, then clears it so the same reply cannot be accepted
     * twice.
     */
    private static String authState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third argument turns on the SDK's signature check. handleIntent parses the intent
        // WeChat opened this activity with and passes it to onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true);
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
        // Maps WeChat's error code to the callback's own codes: ERR_OK becomes 1, ERR_USER_CANCEL
        // becomes 3 and ERR_AUTH_DENIED becomes 2. Any other code matches no case, so nothing is
        // reported before the activity finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if (resp instanceof SendAuth.Resp) {
                    try {
                        String state = ((SendAuth.Resp) resp).state;
                        // A null authState means no bind request is pending or its reply was
                        // already used. On a mismatch, break leaves the switch, so no code reaches
                        // the callback and the activity still finishes.
                        if (authState == null || !authState.equals(state)) {
                            LogHelper.INSTANCE.i("data===", "===onResp===state mismatch");
                            break;
                        }
                        // Cleared before the callback runs, so a repeated delivery of the same
                        // reply fails the check above.
                        authState = null;
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The authorization code goes to the caller with result 1.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and never call the callback. Mini program
                    // replies, marked by type 19 in the comments below, report with an empty
                    // message.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == 19) {
                    //拉起小程序成功
                    weChatCallback.back(1, "");
                }

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == 19) {
                    // 拉起小程序取消
                    weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //授权获取失败
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == 19) {
                    // 拉起小程序拒绝
                    weChatCallback.back(2, "");
                }
                break;

        }
        // Runs after every reply, whether or not it matched a case, so each delivery closes this
        // activity.
        finish();
    }

    /**
     * 微信绑定
     */
    public static void weChatBind(Context context, String WX_APP_ID, WeChatCallback callback) {
        // Must be set before sendReq, because the reply arrives later through onResp, which reads
        // this field.
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // A new state per request replaces any earlier pending one, so a late reply to an older
        // bind fails the state check.
        authState = newAuthState();
        req.state = authState; // 自己定义的一个验证字符串
        api.sendReq(req);
    }

    private static String newAuthState() {
        // 16 random bytes become 32 lowercase hex characters. %02x formats each signed byte as its
        // unsigned value with padding, so 10 gives "0a" and -1 gives "ff".
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * 拉起小程序页面
     */
    private void launchMiniProgram(Context context, String WX_APP_ID, String userName, String path) {
        // Builds the same request as the static overload below but leaves the stored callback as
        // it is, so the reply reaches whichever callback was stored last.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * 拉起小程序页面
     */
    public static void launchMiniProgram(Context context, String WX_APP_ID, String userName, String path, WeChatCallback callback) {
        // Stored so onResp can report the launch result with code 1, 3 or 2 and an empty message.
        weChatCallback = callback;
        // Unlike weChatBind, this neither turns on the signature flag nor registers the app id
        // before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}
