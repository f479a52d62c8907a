/*
 * Receives WeChat SDK results for login, sharing and mini-program launches, and reports login and
 * mini-program outcomes to one static WeChatCallback. weChatBind and the static launchMiniProgram
 * store the caller's callback, create an IWXAPI and send a request. WeChat later starts this
 * activity, and onCreate hands the intent to the SDK, which calls onResp. onResp picks a toast and
 * a callback code from the error code and the response kind (1 success, 3 cancel, 2 denied), then
 * finishes the activity.
 */
package com.hh0524.hhxg.wxapi;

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
     * Static slot shared by every caller: each weChatBind or launchMiniProgram call replaces it,
     * so only the most recent caller is notified. It must be set before a mini-program result
     * arrives, because onResp calls it with no null check in the mini-program branches.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The third argument turns on the SDK's signature check. handleIntent parses the intent
        // WeChat delivered and calls onReq or onResp on this activity.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq (BaseReq baseReq) {
        // Requests started from WeChat are only logged; nothing reaches the callback.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="+resp.errCode+",resp.errStr="+resp.errStr);
        // Only ERR_OK, ERR_USER_CANCEL and ERR_AUTH_DENIED are handled. Any other code shows no
        // toast and notifies no callback, and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The checks run in order: login, then share, then mini-program. Share results
                // only ever produce a toast.
                if (resp instanceof SendAuth.Resp) {//登录
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code=" + ((SendAuth.Resp) resp).code);
                        // The second argument is the authorization code carried by the login
                        // response. Any exception thrown here, including one from the callback, is
                        // printed and swallowed, so finish still runs.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                } else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A mini-program launch reports code 1 with an empty string, so callers can
                    // tell outcomes apart only by the code.
                    weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // With no stored callback, a cancelled login still shows its toast and the
                    // activity still finishes.
                    if (weChatCallback != null) {
                        weChatCallback.back(3,"授权取消");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                } else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    if (weChatCallback != null) {
                        weChatCallback.back(2,"拒绝授权");
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                } else if(resp.getType()==ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    weChatCallback.back(2,"");
                }
                break;
            default:
                break;
        }
        // Reached for every response, handled or not, so the activity closes once WeChat returns.
        finish();
    }

    public static void weChatBind(Context context, String wechatAppId, WeChatCallback weChatCallback) {
        // Stored before sendReq so the callback is in place when the result arrives in a new
        // activity instance. A later bind or mini-program launch replaces it.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI wxapi= WXAPIFactory.createWXAPI(context,wechatAppId,true);
        wxapi.registerApp(wechatAppId);
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests the profile scope. state is a fixed label returned in
        // SendAuth.Resp.state, which onResp does not read.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        wxapi.sendReq(req);
    }

    /**
     * Sends the same request as the static overload but leaves weChatCallback as it is, so any
     * result goes to whatever callback was stored last.
     */
    private void launchMiniProgram(Context context, String appId, String easemobId, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = easemobId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }
    public static void launchMiniProgram(Context context, String appId, String easemobId, String path, WeChatCallback weChatCallback) {
        // Stored first so onResp's mini-program branches reach this caller with code 1, 3 or 2 and
        // an empty string.
        WXEntryActivity.weChatCallback = weChatCallback;
        // Unlike weChatBind, this uses the two-argument factory and calls no registerApp before
        // sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // The SDK's userName field names the mini program to open, and path is the page inside it.
        // The release build is requested.
        req.userName = easemobId;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
    }

}
