/*
 * Receives the results the WeChat app sends back for login, share and mini-program requests, and
 * itself starts the login and mini-program requests. weChatBind and the public launchMiniProgram
 * store the caller's WeChatCallback in the static field, then send a request through the SDK. When
 * WeChat launches this activity, onCreate hands the intent to the SDK, which calls onResp. onResp
 * shows a toast, reports to the stored callback with status 1 for success, 3 for cancel or 2 for
 * denial, then closes the activity. The callback lives in one static slot, so a newer request
 * replaces the caller that gets notified.
 */
package com.yb2020.youlehui.wxapi;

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
     * Set by weChatBind or launchMiniProgram before the request goes out. A later request
     * overwrites it, and it stays null if no request was made, in which case onResp reports
     * nothing.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the app id from the wx_appid string resource, not the id given to weChatBind; the
        // SDK reads the launching intent and calls onReq or onResp on this activity.
        WXAPIFactory.createWXAPI(this, this.getString(R.string.wx_appid), true)
                .handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }

    /**
     * 微信请求回调
     *
     * @param req req
     */
    @Override
    public void onReq(BaseReq req) {
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + req);
    }

    /**
     * 微信响应回调
     *
     * @param resp resp
     */
    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode="
                + resp.errCode + ",resp.errStr=" + resp.errStr);

        // Only success, cancel and denial are handled; any other error code skips every toast and
        // callback and goes straight to finish.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:// 成功
                // Login and share responses are told apart by class, the mini-program launch by
                // getType.
                if (resp instanceof SendAuth.Resp) {
                    // Only this branch catches exceptions, so a null weChatCallback is logged here
                    // and skipped in every other branch.
                    try {
                        ToastHelper.INSTANCE.shortToast(this,"授权成功");
                        LogHelper.INSTANCE.i("data===", "===onResp===code="
                                + ((SendAuth.Resp) resp).code);
                        // Status 1 carries the authorization code from the response as the
                        // message.
                        weChatCallback.back(1,((SendAuth.Resp) resp).code);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享成功");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    // A launched mini program reports status 1 with an empty string as the
                    // message.
                    if (weChatCallback != null) weChatCallback.back(1,"");
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"授权取消");
                    // Status 3 goes with the toast text; a cancelled share only shows a toast and
                    // never reaches the callback.
                    if (weChatCallback != null) weChatCallback.back(3,"授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享取消");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(3,"");
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝
                if (resp instanceof SendAuth.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
                    // Denial becomes status 2, again with the toast text.
                    if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) {
                    ToastHelper.INSTANCE.shortToast(this,"分享拒绝");
                }else if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
                    if (weChatCallback != null) weChatCallback.back(2,"");
                }
                break;
        }

        // Closes the activity after every response that reaches onResp, handled or not.
        finish();
    }

    /**
     * Sets the callback before sending, so it is in place when onResp runs; the request asks for
     * the snsapi_userinfo scope with a fixed state value that onResp never reads.
     */
    public static void weChatBind(Context context, String WECHAT_APP_ID, WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID, true);
        api.registerApp(WECHAT_APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        api.sendReq(req);
    }



    /**
     * Builds the same request as the public overload below, but leaves weChatCallback as it was.
     */
    private void launchMiniProgram(Context context,String wxId, String userName,String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId); // 第二个参数是指你应用在微信开放平台上的appid
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }

    /**
     * Replaces the shared callback, then asks WeChat to open the mini program with the given
     * original id and page path. Unlike weChatBind it does not call registerApp, and the result
     * comes back to onResp typed as COMMAND_LAUNCH_WX_MINIPROGRAM.
     */
    public static void launchMiniProgram(Context context,String wxId, String userName,String path,WeChatCallback weChatCallback) {
        WXEntryActivity.weChatCallback = weChatCallback;
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxId); // 第二个参数是指你应用在微信开放平台上的appid
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;   //拉起小程序页面的可带参路径
        req.miniprogramType = 0;// 正式版
        api.sendReq(req);
    }
}
