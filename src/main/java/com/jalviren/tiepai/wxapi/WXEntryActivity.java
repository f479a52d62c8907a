/*
 * Receives WeChat's responses to login and mini-program launch requests and relays the outcome to
 * the caller through one static WeChatCallback. weChatBind and the public launchMiniProgram each
 * store their callback in the shared field and then send a request through the SDK. When WeChat
 * starts this activity, onCreate gives the intent to the SDK, which calls onResp. onResp maps the
 * response to 1 for success, 2 for denied or 3 for cancelled, toasts login and share results, and
 * finishes. Since each start call overwrites the field, only the latest request's callback is ever
 * notified.
 */
package com.jalviren.tiepai.wxapi;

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
     * Static so the launching code can set it before WeChat starts this activity; each new request
     * overwrites it, and onResp dereferences it without a null check on the success path.
     */
    public static WeChatCallback weChatCallback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The SDK handle uses the app id from resources, and true enables signature checking.
        // handleIntent parses the launching intent and calls back onReq or onResp on this
        // instance.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests from WeChat are logged and otherwise ignored.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // Error codes other than the three listed fall through the switch untouched: no toast and
        // no callback, just finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://用户拒绝
                // Login and share responses are recognised by class. A response of neither class
                // is then tested for the mini-program launch type.
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    // Share responses only show a toast and never reach the callback.
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//拉起小程序的回调
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消发送
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//拉起小程序的回调
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            case BaseResp.ErrCode.ERR_OK://发送成功
                if (resp instanceof SendAuth.Resp) {
                    // Any exception from the toast or the callback is caught and printed here, so
                    // control still reaches finish.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Code 1 carries the authorization code from the login response. The
                        // denied and cancelled paths use codes 2 and 3 with fixed texts instead.
                        weChatCallback.back(1, ((SendAuth.Resp) resp).code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {//拉起小程序的回调
                    // A successful mini-program launch reports code 1 with an empty message.
                    weChatCallback.back(1, "");
                }
                break;
        }
        // Called for every response, so the activity closes once the result has been dispatched.
        finish();
    }

    /**
     * Begins a WeChat login. It stores the callback, registers the app id so the request is sent
     * under it, and asks for the snsapi_userinfo scope. The fixed state value is not checked when
     * the response comes back.
     */
    public static void weChatBind(Context context, String Appid, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, Appid, true);
        msgApi.registerApp(Appid);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        msgApi.sendReq(req);
    }


    /**
     * Builds the same release-version launch request as the public overload but does not touch the
     * static callback. Its result is reported to whatever callback was stored earlier, and it
     * skips registerApp.
     */
    private void launchMiniProgram(Context context, String wxAppID, String minAppOriginId, String minProgramurl) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID );
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = minAppOriginId ; // 小程序原始id
        req.path = minProgramurl;                          //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * @param wxAppID 应用ID
     * @param minAppOriginId 小程序原始id
     * @param minProgramurl 拉起小程序页面 路径
     */
    public static void launchMiniProgram(Context context, String wxAppID,String minAppOriginId,String minProgramurl, WeChatCallback weChatCallback) {
        // Setting the callback first lets onResp report 1, 2 or 3 with an empty message for this
        // launch.
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = minAppOriginId; // 小程序原始id
        req.path = minProgramurl;                          //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

}
