/*
 * Handles WeChat SDK results for login authorization, message sharing and mini-program launches,
 * and sends the authorization and mini-program requests. The static weChatBind and
 * launchMiniProgram store the caller's callback in a shared static field and send a request
 * through a newly created SDK handle. WeChat later starts this activity; onCreate hands the intent
 * to the SDK, which calls onResp. onResp maps the outcome to 1 for success, 2 for denial and 3 for
 * cancel, and reports authorization and mini-program results to the stored callback. It shows a
 * toast for authorization and sharing, then finishes the activity.
 */
package com.renbelio.oem.wxapi;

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
     * Shared by all instances and overwritten by each weChatBind or launchMiniProgram call, so a
     * response always goes to the callback stored last, whichever request it answers.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app id comes from the string resource, not from the id passed to weChatBind;
        // handleIntent parses the launching intent and dispatches to onReq or onResp on this
        // activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged, and the activity is not finished on this
        // path.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);

    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="
                + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than denied, cancel and OK match no case, so nothing is reported and
        // the activity just finishes.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Responses are told apart by class: authorization first, then sharing, and any
                // other response counts only if its type is a mini-program launch.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    // The authorization path sends the toast text as the message, while the
                    // mini-program path below sends an empty string.
                    weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(2, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(3, "");
                    }
                }
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) {
                    // The catch covers any exception raised while reporting, including when no
                    // callback is stored, so execution still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // The authorization code from the response is passed as the message.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                }else {
                    if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                        weChatCallback.back(1, "");
                    }
                }
                break;
        }
        // Runs for every response, so the activity never stays open after WeChat returns a result.
        this.finish();
    }

    /**
     * The callback is stored before sending so that onResp can reach it, and registerApp registers
     * the id before the request goes out; the scope requests user-info access.
     */
    public static void weChatBind(Context context, String appID, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI weixin = WXAPIFactory.createWXAPI(context, appID, true);
        weixin.registerApp(appID);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        weixin.sendReq(req);
    }

    private void launchMiniProgram(Context context, String appID, String appOriId, String appPath) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appOriId;
        req.path = appPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

    /**
     * Sends a launch request for the release build; appOriId goes into userName and appPath into
     * path. The result comes back through onResp with type COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context, String appID, String appOriId, String appPath, WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = appOriId;
        req.path = appPath;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
}
