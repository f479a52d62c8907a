/*
 * Handles WeChat's replies to authorization, sharing and mini-program launch requests, and reports
 * some of them through a single static WeChatCallback. The static weChatBind and launchMiniProgram
 * helpers store the callback and then send a request through the WeChat SDK. When WeChat starts
 * this activity, onCreate passes its intent to the SDK, which calls onReq or onResp. onResp shows
 * a toast, maps the outcome to code 1 (success), 2 (denied) or 3 (cancelled) for the callback, and
 * finishes. Each helper call replaces the stored callback, so only the newest caller hears the
 * next result.
 */
package com.rm2020.xzhenhuishengqian.wxapi;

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
     * Written only by the static helpers and never reset, so a later result without a new request
     * still goes to the previously stored callback.
     */
    public static WeChatCallback weChatCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses the wx_appid resource rather than the id handed to a helper; handleIntent calls
        // back into onReq or onResp here, and the activity never sets a layout.
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onReq(BaseReq baseReq) {
        // Only logged; with no finish() on this path, the activity does not close.
        LogHelper.INSTANCE.i("data===", "===onReq===req:" + baseReq);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogHelper.INSTANCE.i("data===", "===onResp===resp.errCode=" + resp.errCode + ",resp.errStr=" + resp.errStr);
        // errCodes other than the three cases below produce no toast and no callback and simply
        // reach finish().
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp instanceof SendAuth.Resp) { //授权
                    // If weChatCallback is null, the exception thrown by the callback call is
                    // caught and printed, and the code is lost.
                    try {
                        ToastHelper.INSTANCE.shortToast(this, "授权成功");
                        String code = ((SendAuth.Resp) resp).code;
                        LogHelper.INSTANCE.i("data===", "===onResp===code received");
                        // Code 1 carries the authorization code taken from the SendAuth response.
                        weChatCallback.back(1, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (resp instanceof SendMessageToWX.Resp) { //分享
                    // Sharing gets a toast only, in this branch and in the cancel and denied
                    // branches.
                    ToastHelper.INSTANCE.shortToast(this, "分享成功");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // A null weChatCallback is skipped here and in the cancel and denied branches,
                    // because no try/catch covers them.
                    if (weChatCallback != null) weChatCallback.back(1, "");
                }
                break;
            // Code 3 is used for cancel; for authorization the message repeats the toast text, and
            // for a mini-program it is an empty string.
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) { //授权
                    ToastHelper.INSTANCE.shortToast(this, "授权取消");
                    if (weChatCallback != null) weChatCallback.back(3, "授权取消");
                } else if (resp instanceof SendMessageToWX.Resp) { //分享
                    ToastHelper.INSTANCE.shortToast(this, "分享取消");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(3, "");
                }
                break;
            // Code 2 is used for denial, with the same message split as for cancel.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp instanceof SendAuth.Resp) { //授权
                    ToastHelper.INSTANCE.shortToast(this, "拒绝授权");
                    if (weChatCallback != null) weChatCallback.back(2, "拒绝授权");
                } else if (resp instanceof SendMessageToWX.Resp) { //分享
                    ToastHelper.INSTANCE.shortToast(this, "分享拒绝");
                } else if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    if (weChatCallback != null) weChatCallback.back(2, "");
                }
                break;
        }
        // Every response ends here, whether or not a case handled it.
        finish();
    }

    /**
     * 微信授权
     */
    public static void weChatBind(Context activity, String wxAppId, WeChatCallback callback) {
        // Set before sendReq so that onResp finds it when WeChat returns the result.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, wxAppId, true);
        iwxapi.registerApp(wxAppId);
        SendAuth.Req req = new SendAuth.Req();
        // The request asks for the user info scope; the state value travels with it, but onResp
        // does not check what comes back.
        req.scope = "snsapi_userinfo";
        req.state = "diandi_wx_login";
        iwxapi.sendReq(req);
    }

    /**
     * 小程序打开方法
     */
    private void launchMiniProgram(Context activity, String appId, String userName, String path) {
        // The stored callback is not touched here, so the result goes to the last callback stored
        // by another helper; neither launch method registers the app.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        // The request always targets the mini-program's release build, with userName and path
        // passed through as given.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }

    /**
     * 小程序打开方法
     */
    public static void launchMiniProgram(Context activity, String appId, String userName, String path, WeChatCallback callback) {
        // Stored first so that onResp can report the launch result to this caller.
        WXEntryActivity.weChatCallback = callback;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        iwxapi.sendReq(req);
    }
}
