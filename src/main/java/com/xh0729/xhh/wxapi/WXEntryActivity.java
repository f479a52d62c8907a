/*
 * Receives the results that the WeChat app sends back for login authorization, message sharing and
 * mini program launches, and turns each one into a toast and a call on a shared static callback.
 * The static weChatBind and launchMiniProgram methods store the caller's callback and send the
 * request. WeChat later starts this activity, and onCreate hands the incoming intent to the SDK,
 * which dispatches it to onReq or onResp. onResp reports status 1 for success, 3 for cancel and 2
 * for denial, then finishes the activity so the screen does not stay open.
 */
package com.xh0729.xhh.wxapi;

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

/**
 * 微信登录回调
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared static slot: each weChatBind or launchMiniProgram call overwrites it, so only the
     * most recent caller receives the result. It is never cleared, and a response arriving before
     * any call set it is not reported.
     */
    public static WeChatCallback weChatCallback;

    /**
     * Passes the launching intent to the SDK before super.onCreate runs. No layout is set, and
     * onResp finishes the activity after handling a response. The app id comes from the wx_appid
     * string resource.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        IWXAPI api = WXAPIFactory.createWXAPI(this,getString(R.string.wx_appid),true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that WeChat sends to the app are only logged; nothing is reported to the
        // callback.
        LogHelper.INSTANCE.i("data===","===onReq===req:"+req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===","===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Error codes other than these three cases match no branch, so they produce no toast and
        // no callback, but the activity still finishes below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://0 用户同意
                if (resp instanceof SendAuth.Resp)
                {
                    // The toast, log and callback share one try block. If no callback has been
                    // stored, the exception is printed and control still reaches finish().
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===","===onResp===code="+((SendAuth.Resp) resp).code);
                        // Status 1 carries the authorization code from the response. The cancel
                        // and deny branches pass a text or an empty string instead.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share results only show a toast and never invoke the callback.
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // Mini program results are matched by response type rather than by class, and
                    // report an empty string as their data.
                    if (weChatCallback != null) weChatCallback.back(1,"");

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://-2 用户取消
                if (resp instanceof SendAuth.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // Cancel reports status 3. The null check lets an auth cancel arrive even when
                    // no callback was ever stored.
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3,"");

                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED://-4 用户拒绝授权
                if (resp instanceof SendAuth.Resp)
                {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // Denial reports status 2 with the same text that the toast shows.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
        }
        // Runs for every response, handled or not, so this activity closes right after the
        // dispatch.
        finish();
    }

    /*** 微信授权 ***/
    public static void weChatBind(Context context, String appId, WeChatCallback callback) {
        // The callback must be stored before sendReq, because the reply arrives later in a
        // separate activity instance that reads only this static field.
        weChatCallback = callback;
        // The true flag turns on the SDK signature check, and registerApp runs before sending.
        // This method uses the caller's app id, while onCreate uses the resource id.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks for user info access. The state string goes out with the request, and
        // WeChat returns it in the response.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }

    /**
     * Builds the same release-type mini program request as the static overload. It leaves
     * weChatCallback unchanged, so any result goes to whichever callback was stored last, and it
     * does not call registerApp.
     */
    private void launchMiniProgram(Context context, String appId, String UserName, String Path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = UserName; // 小程序原始id
        req.path = Path; // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
        api.sendReq(req);
    }

    /**
     * Stores the callback first for the same reason as weChatBind. Unlike weChatBind, it neither
     * passes the signature flag nor registers the app id before sending.
     */
    public static void launchMiniProgram(Context context, String appId,String UserName,String Path,WeChatCallback callback) {
        weChatCallback = callback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = UserName; // 小程序原始id
        req.path = Path; // 拉起小程序页面的路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; // 正式版
        api.sendReq(req);
    }
}
