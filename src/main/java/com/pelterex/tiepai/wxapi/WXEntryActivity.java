/*
 * Receives results from the WeChat OpenSDK for login authorization, sharing and mini-program
 * launches, and sends the login and launch requests itself. A caller runs weChatBind or the public
 * launchMiniProgram, which store the given WeChatCallback in the static field and send the
 * request. WeChat later starts this activity, and onCreate passes the intent to handleIntent,
 * which calls onResp. onResp turns the error code into a callback status (1 success, 2 denied, 3
 * cancelled), shows a toast where relevant, then finishes the activity. Because the callback is
 * static, only the one stored by the latest request receives a result.
 */
package com.pelterex.tiepai.wxapi;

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
     * Set by each request method before it sends and read by onResp when the answer arrives; a
     * later request replaces it, and nothing here clears it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources, not from a caller, and the true argument turns on the
        // SDK's signature check; handleIntent parses the launch intent and calls onReq or onResp
        // on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    /**
     * Requests that WeChat sends to the app are only logged.
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Switches on the code first, then on the kind of response: auth and share responses are
        // matched by class, mini-program launches by getType(). Any other code goes to default and
        // finishes without a callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Status 1 carries the authorization code from the response. Any exception
                        // thrown by the callback is caught and printed, so finish() below is still
                        // reached.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast; no callback is made.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini-program launches report status 1 with an empty string, because no data
                    // comes back here.
                    weChatCallback.back(1, "");
                }
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Cancel maps to status 3 and passes a message text instead of a code.
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3, "");
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // Denial maps to status 2.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
            default:
                break;
        }
        finish();
    }


    /**
     * Starts login: it stores the callback, registers the app id with WeChat, then sends an auth
     * request for the snsapi_userinfo scope. The state string is returned unchanged in the
     * response, but onResp never checks it.
     */
    public static void weChatBind(Context context, String wx_appid, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api;
        api = WXAPIFactory.createWXAPI(context, wx_appid, true);
        api.registerApp(wx_appid);

        SendAuth.Req req = new SendAuth.Req();

        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }


    /**
     * Sends a launch request for the release build of the mini program named by userName, opening
     * the page at path. It leaves the stored callback as it is, so any result goes to whichever
     * callback was set last.
     */
    private void launchMiniProgram(Context context, String wx_appid, String userName, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }


    /**
     * Stores the callback, then sends the release-build launch request; onResp reports the outcome
     * as status 1, 2 or 3 with an empty string.
     */
    public static void launchMiniProgram(Context context, String wx_appid, String userName, String path, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wx_appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
