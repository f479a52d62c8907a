/*
 * Handles the WeChat results for login, sharing and mini-program launches started by this class's
 * static methods. weChatBind and launchMiniProgram store the caller's callback in a static field
 * and send a request through the SDK. When WeChat returns, it starts this activity, and onCreate
 * gives the intent to the SDK, which calls onReq or onResp. onResp turns the error code and
 * response class into a status (1 success, 2 denied, 3 cancelled) for the callback, shows a toast,
 * and closes the activity. Share responses only toast and never reach the callback.
 */
package com.normerex.tiepai.wxapi;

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
     * One slot shared by all instances. Each starter call overwrites it, so an earlier caller
     * whose result has not yet arrived is no longer notified.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //如果没回调onResp，八成是这句没有写
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Hands the launching intent to the SDK, which decodes it and invokes onReq or onResp
        // here.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + baseResp.errCode + ",resp.errStr=" + baseResp.errStr);
        // Only ERR_AUTH_DENIED, ERR_USER_CANCEL and ERR_OK are handled. For example,
        // ERR_USER_CANCEL on a login response sends back(3, "授权取消"), while any other code falls to
        // default and only finishes.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Skipped if no starter set the callback first, e.g. when this activity is
                    // launched by some other flow.
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program results pass the same status numbers as login, but with an
                    // empty message.
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, so a failure in the callback does not
                    // stop finish from running; other branches would propagate.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        // The authorization code from the login response is the value handed to
                        // the callback with status 1.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // If no callback was stored, this call throws a NullPointerException
                        // inside the try, which is caught.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (baseResp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;

            default:
                break;
        }
        // Runs after every case, so the activity does not stay open once the response is handled.
        finish();
    }

    public static void weChatBind(Context mContext, String wxAPPId, WeChatCallback weChatCallback) {
        // Set before sending so that the separate activity instance receiving the response can
        // reach the callback.
        WXEntryActivity.weChatCallback = weChatCallback;
        String APP_ID = wxAPPId;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        // The app id is registered with WeChat before the login request goes out.
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope. The state string is sent but is not compared in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Sends the same release-type mini-program request as the static overload, but does not touch
     * weChatCallback, so the result reports to whatever callback is already stored.
     */
    private void launchMiniProgram(Context mContext, String wxAPPId, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, wxAPPId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Stores the callback, then asks WeChat to open the release build of the mini program userName
     * at path. No registerApp call is made here.
     */
    public static void launchMiniProgram(Context mContext, String wxAPPId, String userName, String path,
                                         WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        String APP_ID = wxAPPId;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
