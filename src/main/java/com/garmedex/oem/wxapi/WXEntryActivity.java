/*
 * Receives WeChat's answers to login, share and mini-program requests, and starts login and
 * mini-program launches. The static starters put the caller's WeChatCallback into one static field
 * and send an SDK request. When WeChat opens this activity, onCreate hands the intent to the SDK,
 * which calls onResp. onResp maps each code and type to a toast and a callback status (1 success,
 * 2 denied, 3 cancelled) and then finishes. Only the share results and the login success path work
 * without a callback being set.
 */
package com.garmedex.oem.wxapi;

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
     * Shared by all requests from this class. The last request to start wins, and the field is
     * never reset here.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the app id from resources with the signature check turned on, independent of the
        // id used to send the request.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // The SDK parses WeChat's intent and dispatches it to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Codes outside the three handled cases fall through with no toast or callback.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // On success the authorization code is passed with status 1. A missing
                        // callback throws inside this try block, and the catch only prints the
                        // exception.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Precondition: a callback must be stored, for example by launchMiniProgram,
                    // before this result arrives. This call sits outside any try block, so a null
                    // field throws out of onResp before finish() runs.
                    weChatCallback.back(1, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    // Status 3 means the user cancelled. Like the two calls below, it requires a
                    // stored callback.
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
                    // Status 2 means authorization was refused.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2, "");
                }
                break;
        }
        // Closes the activity once a response has been handled, whichever branch ran.
        finish();
    }


    /**
     * 微信登录
     */
    public static void weChatBind(Context context, String appId, WeChatCallback weChatCallback) {
        // Set before sending so that onResp can find the callback when WeChat answers.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        // The app id must be registered with WeChat before sendReq.
        api.registerApp(appId);

        // 发送授权登录信息
        SendAuth.Req req = new SendAuth.Req();
        // Asks for profile access. The state value comes back in the response, but it is not
        // checked in onResp.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * 微信小程序
     *
     * @param appId    Appid
     * @param userName 拉起的小程序的userName
     * @param path     拉起小程序页面的可带参路径，不填默认拉起小程序首页，
     *                 对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
     */
    private void launchMiniProgram(Context context, String appId, String userName, String path) {
        // Neither registers the app id nor touches weChatCallback, so any result is reported to
        // the last stored callback.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // Selects the released mini program rather than a test or preview build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    public static void launchMiniProgram(Context context, String appId, String userName, String path,
                                         WeChatCallback weChatCallback) {
        // Overwrites the shared field, including a callback still waiting for a login result.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
