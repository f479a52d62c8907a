/*
 * Sends WeChat login and mini-program requests, and handles the SDK's replies to them and to
 * message sharing. The static starters save the caller's WeChatCallback in a static field and then
 * call sendReq. When WeChat returns, the SDK opens this activity. onCreate gives the intent to
 * handleIntent, and onResp maps errCode and response type to a toast and a callback code before
 * finishing. Every callback call is guarded by a null check, so a reply that arrives with no saved
 * callback only shows a toast or finishes.
 */
package com.selranex.tiepai.wxapi;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from resources and must match the id the starters registered. Because
        // handleIntent runs before super.onCreate, onResp and finish run during creation.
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
        // The codes sent back are 1 for success, 2 for denied and 3 for cancelled. Share results
        // only show a toast. An errCode outside these three cases skips the switch and finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            {
                // A response is tested as a login reply, then a share reply, then by mini-program
                // command type, so only one branch runs for each response.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                }
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }

                break;
            }
            case BaseResp.ErrCode.ERR_OK:
            {
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The callback receives the authorization code from the login reply. An
                        // exception from the toast or callback is printed, and the break and
                        // finish still follow.
                        if (weChatCallback != null) weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }

                break;
            }
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            {
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                }
                else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                }
                else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
            }
        }
        // This is reached for every response, so the activity closes after any result.
        finish();
    }

    /**
     * Shared by every caller; a later bind or launch call replaces the earlier callback, and
     * onResp skips it if it is still null.
     */
    public static WeChatCallback weChatCallback;

    /**
     * registerApp runs before sendReq. The request asks for scope "snsapi_userinfo" with a fixed
     * state string. A later accepted login reaches onResp and calls back (1, code), and a
     * cancelled one calls back (3, "授权取消").
     */
    public static void weChatBind(Context context, String appId, WeChatCallback _weChatCallback) {
        weChatCallback = _weChatCallback;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context,appId,true);
        wxapi.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * Sends the same release-type mini-program request as the static version. It uses the
     * two-argument factory, does not call registerApp and does not change the shared callback.
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

        //小程序原始id，用于区分不同的小程序
        req.userName = userName;

        req.path = path;

        //正式版
        req.miniprogramType = 0;

        wxapi.sendReq(req);
    }

    /**
     * Saves the callback first, so the reply, which has type COMMAND_LAUNCH_WX_MINIPROGRAM, can be
     * reported as 1, 2 or 3 with empty text.
     */
    public static void launchMiniProgram(Context context, String appId, String userName, String path, WeChatCallback _weChatCallback) {
        weChatCallback = _weChatCallback;

        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId);

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        //小程序原始id，用于区分不同的小程序
        req.userName = userName;

        req.path = path;

        //正式版
        req.miniprogramType = 0;
        wxapi.sendReq(req);
    }
}
